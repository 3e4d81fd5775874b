/*
 * Carries one order with its status codes, amounts, delivery address and times, product and refund
 * lists, and nested trade, reminder and member records. Most members store and return a field as
 * given, but a few readers derive a value. The extend-form getter filters out entries with empty
 * values, and the arrive-time getter rewrites its string for display. The reminder-id getter falls
 * back to zero, and the refund-button check combines the logged-in shop from CashierPool with the
 * nested trade data. Three boolean flags hold display state with their own defaults, and a print
 * counter is raised one step at a time.
 */
package io.ixdenor.pos.cashier.data;

import com.drasatro.frame.utils.MXUtilsBigDecimal;

import info.brilezo.anframe.data.MXBaseData;

import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.model.ExtendFormData;

import java.math.BigDecimal;
import java.util.ArrayList;

public class OrderData extends MXBaseData {
  private String module;
  /**
   * Starts true, unlike the two refund flags further down, which start false; only isShowDetail
   * and setShowDetail touch it.
   */
  private boolean isShowDetail = true;
  private long orderId;
  private long tradeId;
  /**
   * Compared with the logged-in shop's id in isShowRefundButton; zero until set.
   */
  private long shopId;
  private String telephone;
  private String username;
  /**
   * Status and type fields are raw int codes with no mapping in this class, and they read zero
   * when unset.
   */
  private int payStatus;
  private int orderStatus;
  private int orderTimes;
  private int deliverStatus;
  private int deliverType;
  /**
   * These amounts are kept as text, while cancelAmount below is a BigDecimal. Nothing in this
   * class parses or checks them, so any arithmetic must convert them first.
   */
  private String packageAmount;
  private String freight;
  private String productAmount;
  private String orderAmount;
  private String postage;
  private int peopleCount;
  private BigDecimal cancelAmount;
  private int productCount;
  private int acceptStatus;
  private int apiOrderStatus;
  private String apiOrderStatusText;
  private int cancelCount;
  private int deliverPayType;
  private int afterSaleStatus;
  private String createTime;
  private String remark;
  private String nickname;
  private String province;
  private String city;
  private String area;
  private String address;
  private int dailySerialNumber;
  private String latitude;
  private String longitude;
  private String expecteArriveTime;
  private String bookingTime;
  /**
   * The raw list as set; getExtendForm never hands it out directly but builds a filtered copy.
   */
  private ArrayList<ExtendFormData> extendForm;
  // 退货
  private String refundReason;
  // 订单商品列表
  private ArrayList<OrderDetailData> detailList;
  /**
   * No initializer, so this list and the other list fields stay null until set, and their getters
   * return the stored reference itself.
   */
  private ArrayList<RefundDetailData> refundDetailList;
  private String originProductAmount;
  // 交易数据
  private TradeData tradeInfo;
  private String areaBlockName;
  // 订单提醒
  private RemindData remindInfo;
  // 会员信息
  private MemberData memberInfo;
  // 物流信息
  private String expressNo;
  private String expressName;
  private ArrayList<DeliverInfo> deliverInfo;
  private ArrayList<TradeRefundData> tradeRefundDataList;

  /**
   * Both refund flags start false and are read only through their is-prefixed getters.
   */
  private boolean isShowRefundDetail = false;
  private boolean isShowRefundTrade = false;

  public ArrayList<ExtendFormData> getExtendForm() {
    // A new list is built on each call, so adding to or removing from the result leaves the stored
    // extendForm untouched, though the element objects are shared.
    ArrayList<ExtendFormData> list = new ArrayList<>();
    // A null stored list yields an empty list, so this getter never returns null.
    if (extendForm != null) {
      for (ExtendFormData data:extendForm) {
        // Entries whose value is an empty string are dropped; for example stored values "A", "",
        // "B" give a two-element result. No element and no getValue result may be null, or this
        // line throws NullPointerException.
        if (!data.getValue().isEmpty()) {
          list.add(data);
        }
      }
    }
    return list;
  }

  public BigDecimal getCancelAmount() {
    return cancelAmount;
  }

  public void setCancelAmount(BigDecimal cancelAmount) {
    this.cancelAmount = cancelAmount;
  }

  public void setExtendForm(ArrayList<ExtendFormData> extendForm) {
    this.extendForm = extendForm;
  }

  public String getOriginProductAmount() {
    return originProductAmount;
  }

  public void setOriginProductAmount(String originProductAmount) {
    this.originProductAmount = originProductAmount;
  }

  public int getCancelCount() {
    return cancelCount;
  }

  public void setCancelCount(int cancelCount) {
    this.cancelCount = cancelCount;
  }

  public int getDeliverType() {
    return deliverType;
  }

  public void setDeliverType(int deliverType) {
    this.deliverType = deliverType;
  }

  public boolean isShowRefundDetail() {
    return isShowRefundDetail;
  }

  public void setShowRefundDetail(boolean showRefundDetail) {
    isShowRefundDetail = showRefundDetail;
  }

  public boolean isShowRefundTrade() {
    return isShowRefundTrade;
  }

  public void setShowRefundTrade(boolean showRefundTrade) {
    isShowRefundTrade = showRefundTrade;
  }

  public String getLatitude() {
    return latitude;
  }

  public void setLatitude(String latitude) {
    this.latitude = latitude;
  }

  public String getLongitude() {
    return longitude;
  }

  public void setLongitude(String longitude) {
    this.longitude = longitude;
  }

  public TradeData getTradeInfo() {
    return tradeInfo;
  }

  public void setTradeInfo(TradeData tradeInfo) {
    this.tradeInfo = tradeInfo;
  }

  public int getApiOrderStatus() {
    return apiOrderStatus;
  }

  public String getApiOrderStatusText() {
    return apiOrderStatusText;
  }

  public void setApiOrderStatusText(String apiOrderStatusText) {
    this.apiOrderStatusText = apiOrderStatusText;
  }

  public void setApiOrderStatus(int apiOrderStatus) {
    this.apiOrderStatus = apiOrderStatus;
  }

  public boolean isShowDetail() {
    return isShowDetail;
  }

  public void setShowDetail(boolean showDetail) {
    isShowDetail = showDetail;
  }

  public int getDailySerialNumber() {
    return dailySerialNumber;
  }

  public void setDailySerialNumber(int dailySerialNumber) {
    this.dailySerialNumber = dailySerialNumber;
  }

  public MemberData getMemberInfo() {
    return memberInfo;
  }

  public ArrayList<RefundDetailData> getRefundDetailList() {
    return refundDetailList;
  }

  public void setRefundDetailList(ArrayList<RefundDetailData> refundDetailList) {
    this.refundDetailList = refundDetailList;
  }

  public void setMemberInfo(MemberData memberInfo) {
    this.memberInfo = memberInfo;
  }

  public int getPeopleCount() {
    return peopleCount;
  }

  public void setPeopleCount(int peopleCount) {
    this.peopleCount = peopleCount;
  }

  public int getOrderTimes() {
    return orderTimes;
  }

  public void setOrderTimes(int orderTimes) {
    this.orderTimes = orderTimes;
  }

  public int getProductCount() {
    return productCount;
  }

  public void setProductCount(int productCount) {
    this.productCount = productCount;
  }

  public int getAcceptStatus() {
    return acceptStatus;
  }

  public void setAcceptStatus(int acceptStatus) {
    this.acceptStatus = acceptStatus;
  }

  public int getOrderStatus() {
    return orderStatus;
  }

  public void setOrderStatus(int orderStatus) {
    this.orderStatus = orderStatus;
  }

  public int getPayStatus() {
    return payStatus;
  }

  public void setPayStatus(int payStatus) {
    this.payStatus = payStatus;
  }

  public int getDeliverStatus() {
    return deliverStatus;
  }

  public void setDeliverStatus(int deliverStatus) {
    this.deliverStatus = deliverStatus;
  }

  public int getDeliverPayType() {
    return deliverPayType;
  }

  public void setDeliverPayType(int deliverPayType) {
    this.deliverPayType = deliverPayType;
  }

  public int getAfterSaleStatus() {
    return afterSaleStatus;
  }

  public void setAfterSaleStatus(int afterSaleStatus) {
    this.afterSaleStatus = afterSaleStatus;
  }

  public long getOrderId() {
    return orderId;
  }

  public void setOrderId(long orderId) {
    this.orderId = orderId;
  }

  public long getTradeId() {
    return tradeId;
  }

  public void setTradeId(long tradeId) {
    this.tradeId = tradeId;
  }

  public String getModule() {
    return module;
  }

  public void setModule(String module) {
    this.module = module;
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public String getProductAmount() {
    return productAmount;
  }

  public void setProductAmount(String productAmount) {
    this.productAmount = productAmount;
  }

  public String getOrderAmount() {
    return orderAmount;
  }

  public void setOrderAmount(String orderAmount) {
    this.orderAmount = orderAmount;
  }

  public String getPackageAmount() {
    return packageAmount;
  }

  public void setPackageAmount(String packageAmount) {
    this.packageAmount = packageAmount;
  }

  public String getFreight() {
    return freight;
  }

  public void setFreight(String freight) {
    this.freight = freight;
  }

  public String getNickname() {
    return nickname;
  }

  public void setNickname(String nickname) {
    this.nickname = nickname;
  }

  public String getTelephone() {
    return telephone;
  }

  public void setTelephone(String telephone) {
    this.telephone = telephone;
  }

  public String getProvince() {
    return province;
  }

  public void setProvince(String province) {
    this.province = province;
  }

  public String getCity() {
    return city;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public String getArea() {
    return area;
  }

  public void setArea(String area) {
    this.area = area;
  }

  public String getAddress() {
    return address;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public String getBookingTime() {
    return bookingTime;
  }

  public void setBookingTime(String bookingTime) {
    this.bookingTime = bookingTime;
  }

  public String getExpecteArriveTime() {
    // A missing time becomes an empty string rather than null.
    if (expecteArriveTime == null) {
      return "";
    } else if (expecteArriveTime.equals("0000-00-00 00:00:00")) {
      // The all-zero timestamp is checked before the length test. That string has 19 characters,
      // so testing length first would cut it to 16 characters instead of replacing it with this
      // fixed display text.
      return "尽快送达";
    } else if (expecteArriveTime.length() > 16) {
      // Longer strings keep their first 16 characters, so a 19-character value laid out as
      // yyyy-MM-dd HH:mm:ss loses its trailing :ss. Strings of 16 characters or fewer pass through
      // unchanged.
      return expecteArriveTime.substring(0, 16);
    }
    return expecteArriveTime;
  }

  public void setExpecteArriveTime(String expecteArriveTime) {
    this.expecteArriveTime = expecteArriveTime;
  }

  public String getCreateTime() {
    return createTime;
  }

  public void setCreateTime(String createTime) {
    this.createTime = createTime;
  }

  public String getRemark() {
    return remark;
  }

  public void setRemark(String remark) {
    this.remark = remark;
  }

  public String getRefundReason() {
    return refundReason;
  }

  public void setRefundReason(String refundReason) {
    this.refundReason = refundReason;
  }


  /**
   * Returns the stored list itself, so changes made by a caller change this order; it may be null.
   */
  public ArrayList<OrderDetailData> getDetailList() {
    return detailList;
  }

  public void setDetailList(ArrayList<OrderDetailData> detailList) {
    this.detailList = detailList;
  }

  public String getAreaBlockName() {
    return areaBlockName;
  }

  public void setAreaBlockName(String areaBlockName) {
    this.areaBlockName = areaBlockName;
  }

  public RemindData getRemindInfo() {
    return remindInfo;
  }

  public void setRemindInfo(RemindData remindInfo) {
    this.remindInfo = remindInfo;
  }

  public long getRemindId() {
    // Returns 0 when no reminder record is attached, so callers get a number without a null check;
    // otherwise the id comes from the nested record.
    return (remindInfo == null) ? 0 : remindInfo.getRemindId();
  }

  public String getPostage() {
    return postage;
  }

  public void setPostage(String postage) {
    this.postage = postage;
  }

  // 打印
  private int acceptPrintCount;

  public int getAcceptPrintCount() {
    return acceptPrintCount;
  }

  public void setAcceptPrintCount(int acceptPrintCount) {
    this.acceptPrintCount = acceptPrintCount;
  }

  /**
   * Adds exactly one per call; setAcceptPrintCount can overwrite the count, and nothing here caps
   * it.
   */
  public void plusPrintCount() {
    this.acceptPrintCount ++;
  }

  public String getExpressNo() {
    return expressNo;
  }

  public void setExpressNo(String expressNo) {
    this.expressNo = expressNo;
  }

  public String getExpressName() {
    return expressName;
  }

  public void setExpressName(String expressName) {
    this.expressName = expressName;
  }

  public ArrayList<DeliverInfo> getDeliverInfo() {
    return deliverInfo;
  }

  public void setDeliverInfo(ArrayList<DeliverInfo> deliverInfo) {
    this.deliverInfo = deliverInfo;
  }

  public long getShopId() {
    return shopId;
  }

  public void setShopId(long shopId) {
    this.shopId = shopId;
  }

  public boolean isShowRefundButton() {
    // With no login result there is no shop to compare against, so the answer is false.
    if (CashierPool.loginResult == null) {
      return false;
    }
    // Both conditions must hold: the logged-in shop's id must equal this order's shopId, and the
    // trade's income amount must compare greater than MXUtilsBigDecimal.BIG_DECIMAL_ZERO.
    // compareTo ignores scale, so values that differ only in trailing zeros count as equal.
    // Because && short-circuits, tradeInfo is read only when the shop ids match, and in that case
    // it must be non-null or a NullPointerException follows.
    return (CashierPool.loginResult.getShopInfo().getShopId() == shopId)
        && tradeInfo.getIncomeAmount().compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) > 0;
  }

  public ArrayList<TradeRefundData> getTradeRefundDataList() {
    return tradeRefundDataList;
  }

  public void setTradeRefundDataList(ArrayList<TradeRefundData> tradeRefundDataList) {
    this.tradeRefundDataList = tradeRefundDataList;
  }
}
