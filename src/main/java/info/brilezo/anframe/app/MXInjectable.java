package info.brilezo.anframe.app;

import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.handler.MXTaskHandler;
import info.brilezo.anframe.manager.MXContextManager;

/**
 * The shared contract for a tagged context with a handler, data and manager; getTag is meant to be
 * unique.
 */
public interface MXInjectable extends MXFindViewable {

    /**
     * 获取唯一标签.
     *
     * @return 唯一标签
     */
    String getTag();

    /**
     * 获取处理器.
     *
     * @return 处理器
     */
    MXTaskHandler<? extends MXContextManager> getHandler();

    /**
     * 设置数据.
     *
     * @param data 数据
     */
    void setData(MXBaseData data);

    /**
     * 获取数据.
     *
     * @return 数据
     */
    MXBaseData getData();

    /**
     * 返回控制当前活动的管理器.
     *
     * @return 管理器
     */
    MXContextManager getManager();

}
