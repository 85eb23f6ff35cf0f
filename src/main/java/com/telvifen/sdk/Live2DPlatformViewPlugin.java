package com.telvifen.sdk;

import android.util.Log;

import androidx.annotation.NonNull;

import f5.a_2;

import n5.j_2;
import n5.k_2;
import n5.n;

public class Live2DPlatformViewPlugin implements a_2, k_2.c_2, AudioPlayer.OnPlaybackListener{

  /**
   * Starts true so the first onAppResumed resumes the view.
   */
  private boolean mIsPaused = true;
  private k_2 mChannel;
  private Live2DPlatformViewFactory mFactory;

  @Override
  public void onAttachedToEngine(@NonNull b_2 flutterPluginBinding) {
    mChannel = new k_2(flutterPluginBinding.b(), "com.telvifen.sdk/flutter_live2d");
    mChannel.e(this);
    mFactory = new Live2DPlatformViewFactory(n.a, mChannel);

    // 注册
    flutterPluginBinding.d().a("com.telvifen.sdk/android_view", mFactory);
  }


  @Override
  public void onDetachedFromEngine(@NonNull b_2 binding) {
    mChannel.e(null);
  }

  @Override
  public void onMethodCall( @NonNull j_2 call, @NonNull final k_2.d_2 result) {
    final String methodName = call.a;
    // Every call needs a platform view created first, because mPlatformView stays null until the
    // factory has run.
    final Live2DView view = (Live2DView)mFactory.mPlatformView.getView();

    if(methodName.equals("touchEvent")){
      String eventName = (String)call.a("eventName");
      // Coordinates must arrive as Double and are narrowed to float. Any other numeric type fails
      // the cast.
      float pointX = ((Double)call.a("pointX")).floatValue();
      float pointY = ((Double)call.a("pointY")).floatValue();
      view.touchEvent(eventName, pointX, pointY);
    } else if (methodName.equals("loadModel")) {
      String directory = (String)call.a("directory");
      String fileName = (String)call.a("fileName");
      view.loadModel(directory, fileName);
    } else if(methodName.equals("setBackground")){
      String path = (String) call.a("path");
      view.setBackground(path);
    } else if(methodName.equals("playMotion")){
      // Priority and index must arrive as Integer, or the cast throws.
      int priority = (Integer)call.a("priority");
      int index = (Integer)call.a("index");
      String group = (String)call.a("group");
      view.playMotion(group, index, priority);
    } else if(methodName.equals("stopPlayMotion")) {
      view.stopPlayMotion();
    } else if(methodName.equals("playExpression")){
      String name = (String)call.a("name");
      view.playExpression(name);
    } else if (methodName.equals("playSoundWithLipSync")){
      String soundName = (String)call.a("path");
      // This plugin is passed as the listener, so onPlayBackReady and onPlaybackEnd come back
      // here.
      view.playSoundWithLipSync(soundName, this);
    } else if (methodName.equals("stopSoundWithLipSync")){
      view.stopSoundWithLipSync();
    } else if (methodName.equals("onAppPaused")){
      view.onPause();//此处可以增加判断
      mIsPaused = true;
    } else if (methodName.equals("onAppResumed")){
      //app paused时，才需要执行resume恢复显示
      //此处也可以增加判断
      if(mIsPaused){
        view.onResume();//此处可以增加判断
      }
      mIsPaused = false;
    }else if(methodName.equals("onAppInactive")){
    }
    else{
      Log.e("methodName", " not implemented");
      result.c();
    }
  }

  //播放准备完成
  @Override
  public void onPlayBackReady(AudioPlayer player){
    // The view is looked up when the callback fires, so the event goes through whichever platform
    // view is current.
    Live2DView view = (Live2DView)mFactory.mPlatformView.getView();
    //在主线程处理
    view.post(new Runnable() {
      @Override
      public void run() {
        mChannel.c("onPlayBackReady", null);
      }
    });
  }
  //播放结束
  @Override
  public void onPlaybackEnd(AudioPlayer player){
    Live2DView view = (Live2DView)mFactory.mPlatformView.getView();
    //在主线程处理
    view.post(new Runnable() {
      @Override
      public void run() {
        mChannel.c("onPlaybackEnd", null);
      }
    });

  }


}
