/*
 * Holds everything returned at login: tokens with their expiry values, and the merchant, shop,
 * agent, OEM, user and settings objects, plus a home list. Most members are plain accessors that
 * store objects by reference. Two boolean flags default to true and are excluded from fastjson
 * serialization, so they are not written out when this object is serialized. cloneUserSetting is
 * the only method that does real work. It tries to hand out a copy of the user settings and falls
 * back to the shared instance.
 */
package io.ixdenor.pos.cashier.model;

import com.alibaba.fastjson.annotation.JSONField;

import io.ixdenor.pos.cashier.app.utils.ExceptionUtil;
import io.ixdenor.pos.cashier.data.FaceSettingInfo;
import io.ixdenor.pos.cashier.data.ShopMallSetting;
import io.ixdenor.pos.cashier.data.TicketAdvertisementInfo;

import java.util.ArrayList;

/**
 * Login 结果
 */

public class LoginResult {
    /**
     * Token expiry values are plain ints whose unit is not defined here. They read 0 until set.
     */
    private String accessToken;
    private int accessTokenExpiresIn;
    private String refreshToken;
    private int refreshTokenExpiresIn;

    private MerchantInfo merchantInfo;
    private ShopInfo shopInfo;
    private AgentInfo agentInfo;
    private OemInfo oemInfo; //设置品牌信息（水印等）
    private UserInfo userInfo;
    private String userType; // 1 自营员工 2 代理员工 3 运营员工
    private UserSetting userSetting; //用户设置
    private FaceSettingInfo faceSettingInfo; //人脸识别设置信息
    private DepositInfo depositInfo; //寄存信息
    private MemberCardInfo memberCardInfo;//会员卡卡面信息
    private ShopMallSetting shopMallSetting;//Mall配置

    private ArrayList<HomeData> homeList; //首页的部分信息

    private TicketAdvertisementInfo ticketAdvertisementInfo; // 打印广告设置信息

    /**
     * Because serialize is false, fastjson leaves this flag out of JSON output. A reloaded or
     * freshly built instance therefore starts it at true again.
     */
    @JSONField(serialize = false)
    private boolean isFirstShowOrderView = true;
    /**
     * Same treatment as the order-view flag: it is kept out of JSON output and starts at true.
     */
    @JSONField(serialize = false)
    private boolean isFirstShowCashView = true;

    public boolean isFirstShowCashView() {
        return isFirstShowCashView;
    }

    public void setFirstShowCashView(boolean firstShowCashView) {
        isFirstShowCashView = firstShowCashView;
    }

    public boolean isFirstShowOrderView() {
        return isFirstShowOrderView;
    }

    public void setFirstShowOrderView(boolean firstShowOrderView) {
        isFirstShowOrderView = firstShowOrderView;
    }

    public UserSetting getUserSetting() {
        return userSetting;
    }

    /**
     * Calls userSetting.clone(). If that throws CloneNotSupportedException, the exception goes to
     * ExceptionUtil.doException and the method returns the original userSetting rather than a
     * copy. A caller may therefore get the shared object and should not assume edits stay private.
     * A null userSetting is not guarded, so the clone call itself fails.
     */
    public UserSetting cloneUserSetting() {

        UserSetting clone;

        try {
            clone = userSetting.clone();
        } catch (CloneNotSupportedException e) {
            ExceptionUtil.doException("", e);
            clone = null;
        }

        // This also covers a clone() that returns null. Either way, the caller never receives null
        // from this method while userSetting is set.
        if (clone == null) {
            return userSetting;
        }

        return clone;
    }

    public void setMemberCardInfo(MemberCardInfo memberCardInfo) {
        this.memberCardInfo = memberCardInfo;
    }

    public void setDepositInfo(DepositInfo depositInfo) {
        this.depositInfo = depositInfo;
    }

    public void setUserSetting(UserSetting userSetting) {
        this.userSetting = userSetting;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getAccessTokenExpiresIn() {
        return accessTokenExpiresIn;
    }

    public void setAccessTokenExpiresIn(int accessTokenExpiresIn) {
        this.accessTokenExpiresIn = accessTokenExpiresIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public int getRefreshTokenExpiresIn() {
        return refreshTokenExpiresIn;
    }

    public void setRefreshTokenExpiresIn(int refreshTokenExpiresIn) {
        this.refreshTokenExpiresIn = refreshTokenExpiresIn;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public ShopInfo getShopInfo() {
        return shopInfo;
    }

    public void setShopInfo(ShopInfo shopInfo) {
        this.shopInfo = shopInfo;
    }

    public MerchantInfo getMerchantInfo() {
        return merchantInfo;
    }

    public void setMerchantInfo(MerchantInfo merchantInfo) {
        this.merchantInfo = merchantInfo;
    }

    public void setAgentInfo(AgentInfo agentInfo) {
        this.agentInfo = agentInfo;
    }

    public AgentInfo getAgentInfo() {
        return agentInfo;
    }

    public OemInfo getOemInfo() {
        return oemInfo;
    }

    public void setOemInfo(OemInfo oemInfo) {
        this.oemInfo = oemInfo;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public ArrayList<HomeData> getHomeList() {
        return homeList;
    }

    public void setHomeList(ArrayList<HomeData> homeList) {
        this.homeList = homeList;
    }

    public TicketAdvertisementInfo getTicketAdvertisementInfo() {
        return ticketAdvertisementInfo;
    }

    public void setTicketAdvertisementInfo(TicketAdvertisementInfo ticketAdvertisementInfo) {
        this.ticketAdvertisementInfo = ticketAdvertisementInfo;
    }

    public MemberCardInfo getMemberCardInfo() {
        return memberCardInfo;
    }

    public ShopMallSetting getShopMallSetting() {
        return shopMallSetting;
    }

    public void setShopMallSetting(ShopMallSetting shopMallSetting) {
        this.shopMallSetting = shopMallSetting;
    }

    public DepositInfo getDepositInfo() {
        return depositInfo;
    }

    public FaceSettingInfo getFaceSettingInfo() {
        return faceSettingInfo;
    }

    public void setFaceSettingInfo(FaceSettingInfo faceSettingInfo) {
        this.faceSettingInfo = faceSettingInfo;
    }
}
