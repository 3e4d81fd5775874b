/*
 * Drives a capture loop on an Android Handler. It owns a DecodeThread and asks CameraManager to
 * deliver preview frames to that thread's handler as message 105, then reacts to the decode
 * thread's replies. A success (103) reports the Result and counters to a ScanModule_internal or a
 * CaptureActivity, chosen through PreferencesManager, and stops the preview unless continuous
 * scanning is on. A failure (104) requests the next frame at once and reports either the preview
 * bitmap or only the preview count. The State field decides whether a preview restart also
 * requests frames and autofocus, and quitSynchronously ends the loop by setting DONE, stopping the
 * camera and sending 106 to the decode thread.
 */
package com.landicorp.android.scan.decode;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.landicorp.android.scan.camera.CameraManager;
import com.landicorp.android.scan.scanDecoder.CaptureActivity;
import com.landicorp.android.scan.scanDecoder.PreferencesManager;
import com.landicorp.android.scan.scanDecoder.ScanModule_internal;
import com.landicorp.android.scan.util.LogUtils;
import com.landicorp.android.scan.util.Util;

/**
 * This class handles all the messaging which comprises the state machine
 * for capture.
 */
public final class CaptureActivityHandler extends Handler {

	private static final String TAG = "ScanDecoder_CaptureActivityHandler";
	
	// 保存启动此handler的activity的引用
    private CaptureActivity activity = null;
    
    // 保存scanModule的引用
    private ScanModule_internal mScanModule = null;
    
    // 保存启动此handler的decodeThread
    private DecodeThread decodeThread = null;
    
    // handler线程的状态
    private State state;
    
    // 扫描计时,单位是毫秒
    private long scanAndDecodeTimeBegin = 0;
    /**
     * scanAndDecodeTimeBegin is reset on each frame request, so a reported time covers only the
     * last request up to its reply; for example, a request at 1000 ms and a reply at 1350 ms give
     * 350.
     */
    private long scanAndDecodeTimeEnd = 0;
    
    /**
     * INITED means the camera is stopped or not yet polling, PREVIEW means frames are being
     * requested, and SUCCESS means the last reply was a hit. DONE is set by quitSynchronously;
     * after it, restartPreview starts the camera but requests no frames, and stopPreviewAndFocus
     * no longer resets the state to INITED.
     */
    private enum State {
    	INITED,
        PREVIEW,
        SUCCESS,
        DONE
    };
    
    /**
     * @brief CaptureActivityHandler的构造方法
     * @param activity 此handler所属的启动它的activity
     */
    public CaptureActivityHandler(CaptureActivity activity) {
		super();
		this.activity = activity;
		
		// 新建一个线程DecodeThread，用来实现解析功能
		decodeThread = new DecodeThread(this.activity);
		
		// 启动线程
		decodeThread.start();    //执行DecodeThread的run()

		// state must be INITED before restartPreview runs, so that the first call requests a frame
		// and autofocus and moves the state to PREVIEW.
		state = State.INITED;	 // 线程的状态
		
		// Start ourselves capturing previews and decoding.
		restartPreview();		//重新开始预览
	}
    
    /**
     * @brief CaptureActivityHandler的构造方法
     * @param scanModule 此handler所属的启动它的scanModule
     * @param looper 启动此handler的线程的looper
     */
    public CaptureActivityHandler(ScanModule_internal scanModule, Looper looper) {
		// The handler runs on the given looper, so handleMessage and the module callbacks run on
		// that looper's thread; activity stays null in this mode.
		super(looper);
		this.mScanModule = scanModule;
		
		// 新建一个线程DecodeThread，用来实现解析功能
		decodeThread = new DecodeThread(this.mScanModule);
		
		// 启动线程
		decodeThread.start();    //执行DecodeThread的run()

		state = State.INITED;	 // 线程的状态
		
		// Start ourselves capturing previews and decoding.
		restartPreview();		//重新开始预览
	}

	//如果有消息来了，自动开启activity.decodeSuccessful_Callback或activity.displayDecodeResult或activity.displayPreveiwCounts显示处理结果
	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
			case 100:	// MSG_ID_AUTO_FOCUS
				//持续聚焦扫描
				LogUtils.i(TAG, Util.getMethodLine()+"message.what=MSG_ID_AUTO_FOCUS");
				// Passes this handler and 100, the same id handled here, so each such message
				// requests autofocus again.
				CameraManager.get().requestAutoFocus(this, 100);//聚焦
				break;
			case 101:	// MSG_ID_RESTART_PREVIEW
				LogUtils.i(TAG, Util.getMethodLine()+"message.what=MSG_ID_RESTART_PREVIEW");
				restartPreview();
				break;
			case 102:	// MSG_ID_STOP_PREVIEW
				LogUtils.i(TAG, Util.getMethodLine()+"message.what=MSG_ID_STOP_PREVIEW");
				stopPreviewAndFocus();
				break;
			case 103:	// 解码成功
				LogUtils.i(TAG, Util.getMethodLine()+"Decode successful");
				
				// 记录结束时间
				scanAndDecodeTimeEnd = System.currentTimeMillis();
				// Elapsed time since the last request_PreviewFrame; the long difference is
				// narrowed to int.
				int scanTime = (int)(scanAndDecodeTimeEnd - scanAndDecodeTimeBegin);
				
				state = State.SUCCESS;

				Result result = (Result) message.obj;  //消息中携带的解析结果
				Bundle bundle = message.getData();
				// Bundle.getInt returns 0 for a missing key.
				int success_counts = bundle.getInt("KEY_SUCCESS_COUNTS");	//该条码的成功读取个数
				int fail_counts = bundle.getInt("KEY_FAIL_COUNTS");			//该条码的失败读取个数
				int preview_counts = bundle.getInt("KEY_PREVIEW_COUNTS");
				int jni_cost_time = bundle.getInt("KEY_JNI_COST_TIME");
				LogUtils.i(TAG, Util.getMethodLine()+"decode result: barcodeText="+result.getmBarcodeText()+
						",codeType"+result.getCodeType()+
						",jni_cost_time"+jni_cost_time+
						",preview_counts"+preview_counts+
						",success_counts"+success_counts+
						",fail_counts"+fail_counts);
				// In continuous mode the preview keeps running, but this branch requests no new
				// frame; a frame is requested again only when a 101 message calls restartPreview,
				// which accepts the SUCCESS state.
				if (!PreferencesManager.getContinuousScan()) {
					
					// 如果不需要连扫，则停止预览
					stopPreviewAndFocus();
				}
				
				// 如果是scanModule模式，则调用解码回调
				if(PreferencesManager.getScanModuleMode()){
					// The mode is read from PreferencesManager on each message, not fixed at
					// construction, and only the callback for the current mode is called.
					mScanModule.decodeSuccessful_Callback(result, 
														  preview_counts, 
														  success_counts, 
														  fail_counts, 
														  jni_cost_time,
														  scanTime);	// 解码回调
				}
				else{
					activity.decodeSuccessful_Callback(result, 
													   preview_counts, 
													   success_counts, 
													   fail_counts, 
													   jni_cost_time,
													   scanTime);	// 解码回调，Demo使用
				}
				

				break;
			case 104:	// 解码失败
				LogUtils.i(TAG, Util.getMethodLine()+"Decode failed");
				
				// 记结束时间，解析一次结束
				scanAndDecodeTimeEnd = System.currentTimeMillis();
				// Computed before request_PreviewFrame below, which overwrites
				// scanAndDecodeTimeBegin; if these two steps were swapped, the reported time would
				// be near zero.
				int scanTime2 = (int)(scanAndDecodeTimeEnd - scanAndDecodeTimeBegin);
				
				state = State.PREVIEW;

				// A failure keeps the loop going: the state returns to PREVIEW and the next frame
				// is requested before the results are reported.
				request_PreviewFrame();  // 继续解析，调用CameraManager.get().requestPreviewFrame
				Bitmap bmp = (Bitmap) message.obj;//预览图像
				Bundle bundle2 = message.getData();
				int success_counts2 = bundle2.getInt("KEY_SUCCESS_COUNTS");
				int fail_counts2 = bundle2.getInt("KEY_FAIL_COUNTS");
				int preview_counts2 = bundle2.getInt("KEY_PREVIEW_COUNTS");
				int jni_cost_time2 = bundle2.getInt("KEY_JNI_COST_TIME");
				// Outside only-preview mode the full failure report, with the bitmap, goes out;
				// the activity form takes an extra 0 argument that the module form does not have.
				if (!PreferencesManager.getOnlyPreview()) {
					if(PreferencesManager.getScanModuleMode()){
						mScanModule.displayDecodeResult(	false,
															bmp, 
															preview_counts2, 
															success_counts2, 
															fail_counts2, 
															jni_cost_time2,
															scanTime2);	// 解析失败
					}
					else{
						activity.displayDecodeResult(	false,
														0, 
														bmp, 
														preview_counts2,
														success_counts2, 
														fail_counts2, 
														jni_cost_time2,
														scanTime2);	// 解析失败，Demo使用
						
					}
					
				} 
				else { // 仅预览模式
					// Only-preview mode reports just the running preview count.
					if(PreferencesManager.getScanModuleMode()){
						mScanModule.displayPreveiwCounts(preview_counts2);
					}
					else{
						activity.displayPreveiwCounts(preview_counts2);
					}
					
				}
				break;
		}
	}

	  // DecodeThread的handler线程停止
	  public void quitSynchronously() {
		  
		//状态
	    state = State.DONE;						
	    // state is set to DONE first, so this call leaves it DONE instead of resetting it to
	    // INITED.
	    stopPreviewAndFocus();
	    // 106 goes to the decode thread's handler as its quit message.
	    Message quit = Message.obtain(decodeThread.getHandler(), 106);
	    quit.sendToTarget();
	    //抛弃这些msg
	    removeMessages(103);
	    // Together with the 103 removal above, this discards decode replies (103, 104), frame
	    // messages (105) and autofocus messages (100) already queued on this handler; 101 and 102
	    // stay queued.
	    removeMessages(104);
	    removeMessages(105);
	    removeMessages(100);
	  }

	  // 取消聚焦，停止预览，状态为INITED
	  private void stopPreviewAndFocus(){
		  try {
			  // Once the camera is released, CameraManager.get() can return null; then nothing is
			  // stopped and the state is left unchanged, and the catch handles a release that
			  // happens between the calls.
			  if(CameraManager.get()==null){
					Log.i(TAG, Util.getMethodLine()+"CameraManager.get()==null, it has be released.");
					return;
				}
			  CameraManager.get().cancelAutoFocus();
			  CameraManager.get().stopPreview();
			  if (state != State.DONE) {
				  state = State.INITED;
			  }
		  } catch (NullPointerException e) {
			  e.printStackTrace();
			    Log.i(TAG, Util.getMethodLine()+"NullPointerException, it has be released.");
		  }

	  }

	  //重新开始预览
	  private void restartPreview() {
		try {
			if(CameraManager.get()==null){
				Log.i(TAG, Util.getMethodLine()+"CameraManager.get()==null, it has be released.");
				return;
			}
			  CameraManager.get().startPreview();//开启预览
			  LogUtils.i(TAG, Util.getMethodLine()+"state ="+state);
			  // In DONE the camera is started, but no frame or autofocus is requested, so a 101
			  // message that arrives after quitting does not restart decoding.
			  if (state == State.INITED || state == State.PREVIEW || state ==State.SUCCESS) {
				  request_PreviewFrame();  //获取数据，调用CameraManager.get()	
				  CameraManager.get().requestAutoFocus(this, 100);//聚焦
				  state = State.PREVIEW;
			  }
			
		} catch (NullPointerException e) {
			  e.printStackTrace();
			    Log.i(TAG, Util.getMethodLine()+"NullPointerException, it has be released.");
		  }

	  }

	  // 请求预览一次帧图像，调用CameraManager.get().requestPreviewFrame，交给decodeThread.getHandler()处理
	  private void request_PreviewFrame(){
		// 记开始时间
		scanAndDecodeTimeBegin = System.currentTimeMillis();
		  
		// The timer starts even when the camera is gone and no request is made.
		LogUtils.i(TAG, Util.getMethodLine()+"begin requestPreviewFrame");
		
		try {
			if(CameraManager.get()==null){
				Log.i(TAG, Util.getMethodLine()+"CameraManager.get()==null, it has be released.");
				return;
			}
			 // Frames go to the decode thread's handler with id 105, not to this handler; the
			 // replies are handled here as 103 or 104.
			 CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), 105);//调用CameraManager中的requestPreviewFrame
	    } catch (NullPointerException e) {
		    e.printStackTrace();
		    Log.i(TAG, Util.getMethodLine()+"NullPointerException, it has be released.");
	    }
	  }

}
