/*
 * Callback that receives the MXFragment on which an event happened.
 */
package info.brilezo.anframe.app;

/**
 * 自定义的监听器
 * 封装一层监听事件
 */
public interface MXFragmentListener {
    public void onListening(MXFragment mxFragment);
}
