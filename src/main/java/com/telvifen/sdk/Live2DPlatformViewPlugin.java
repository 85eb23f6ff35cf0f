/*
 * Connects the Live2D view to Flutter. It opens the method channel, registers the view factory,
 * and sends each Dart method call, chosen by name, to the Live2DView of the factory's newest
 * platform view. Calls it handles reply with null, and unknown names reply notImplemented. It also
 * listens to lip-sync audio playback and sends the ready and end events back to Dart on the view's
 * thread.
 */
package com.telvifen.sdk;

import android.util.Log;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;

public class Live2DPlatformViewPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, AudioPlayer.OnPlaybackListener{

  /**
   * This starts as true, so the first onAppResumed also calls view.onResume.
   */
  private boolean mIsPaused = true;
  private MethodChannel mChannel;
  private Live2DPlatformViewFactory mFactory;

  @Override
  public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
    // The same channel carries incoming calls and outgoing events, so its name must match the one
    // used on the Dart side.
    mChannel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "com.telvifen.sdk/flutter_live2d");
    mChannel.setMethodCallHandler(this);
    // The factory is given the channel so every view it creates can send onMotionFinished. The
    // factory is registered below under the view type that the Dart side must name.
    mFactory = new Live2DPlatformViewFactory(StandardMessageCodec.INSTANCE, mChannel);

    // 注册
    flutterPluginBinding.getPlatformViewRegistry().registerViewFactory("com.telvifen.sdk/android_view", mFactory);
  }


  @Override
  public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    // Only the call handler is cleared; the factory and its latest view are kept.
    mChannel.setMethodCallHandler(null);
  }

  @Override
  public void onMethodCall( @NonNull MethodCall call, @NonNull final MethodChannel.Result result) {
    final String methodName = call.method;
    // The view calls need a platform view created first, because mPlatformView stays null until
    // the factory has run.
    final Live2DView view = mFactory.mPlatformView == null ? null : (Live2DView)mFactory.mPlatformView.getView();

    if(methodName.equals("touchEvent")){
      String eventName = call.argument("eventName");
      // Dart must send pointX and pointY as doubles, because the standard codec delivers them here
      // as Double before they are narrowed to float.
      float pointX = ((Double)call.argument("pointX")).floatValue();
      float pointY = ((Double)call.argument("pointY")).floatValue();
      view.touchEvent(eventName, pointX, pointY);
    } else if (methodName.equals("loadModel")) {
      String directory = call.argument("directory");
      String fileName = call.argument("fileName");
      view.loadModel(directory, fileName);
    } else if(methodName.equals("setBackground")){
      String path = call.argument("path");
      view.setBackground(path);
    } else if(methodName.equals("playMotion")){
      // priority and index must arrive as Dart ints, which decode to Integer.
      int priority = (Integer)call.argument("priority");
      int index = (Integer)call.argument("index");
      String group = call.argument("group");
      view.playMotion(group, index, priority);
    } else if(methodName.equals("stopPlayMotion")) {
      view.stopPlayMotion();
    } else if(methodName.equals("playExpression")){
      String name = call.argument("name");
      view.playExpression(name);
    } else if (methodName.equals("playSoundWithLipSync")){
      // The Dart argument key is "path". Passing this as the listener is what makes
      // onPlayBackReady and onPlaybackEnd fire here.
      String soundName = call.argument("path");
      view.playSoundWithLipSync(soundName, this);
    } else if (methodName.equals("stopSoundWithLipSync")){
      view.stopSoundWithLipSync();
    } else if (methodName.equals("onAppPaused")){
      view.onPause();//此处可以增加判断
      // This flag makes the next onAppResumed restart the view.
      mIsPaused = true;
    } else if (methodName.equals("onAppResumed")){
      //app paused时，才需要执行resume恢复显示
      //此处也可以增加判断
      if(mIsPaused){
        view.onResume();//此处可以增加判断
      }
      // After a resume, repeated onAppResumed calls do not call view.onResume again until another
      // onAppPaused.
      mIsPaused = false;
    }else if(methodName.equals("onAppInactive")){
    }
    else{
      // Unknown method names are logged and answered with notImplemented, and the return skips the
      // success reply.
      Log.e("methodName", " not implemented");
      result.notImplemented();
      return;
    }
    // Every handled branch, including the empty onAppInactive, replies success with no value.
    result.success(null);
  }

  //播放准备完成
  @Override
  public void onPlayBackReady(AudioPlayer player){
    // The view is looked up again on each event, so the post goes to the most recently created
    // platform view.
    Live2DView view = (Live2DView)mFactory.mPlatformView.getView();
    //在主线程处理
    view.post(new Runnable() {
      @Override
      public void run() {
        // The event has no arguments; Dart tells the two events apart only by method name.
        mChannel.invokeMethod("onPlayBackReady", null);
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
        // Like the ready event, this is posted to the view's thread before it is sent over the
        // channel.
        mChannel.invokeMethod("onPlaybackEnd", null);
      }
    });

  }


}
