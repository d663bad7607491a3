/*
 * Application object that owns one React Native host, registers the native packages exposed to
 * JavaScript, and starts native library loading when the process starts. The framework asks for
 * the host through getReactNativeHost, and the share module asks for a provider authority.
 */
package com.talnolin.rntravel;

import android.app.Application;

import cl.json.RNSharePackage;
import cl.json.ShareApplication;

import cn.jpush.reactnativejpush.JPushPackage;

import com.RNFetchBlob.RNFetchBlobPackage;
import com.avishayil.rnrestart.ReactNativeRestartPackage;
import com.beefe.picker.PickerViewPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.horcrux.svg.SvgPackage;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.masteratul.exceptionhandler.ReactNativeExceptionHandlerPackage;
import com.mg.app.PickerPackage;
import com.react.arron.speech.speechModulePackage;

import java.util.Arrays;
import java.util.List;

import org.devio.rn.splashscreen.SplashScreenReactPackage;

public class MainApplication extends Application implements ReactApplication ,ShareApplication {

  /**
   * Built once per application instance and returned on every request, so all React activities
   * share the same package list.
   */
  private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
      @Override
      public boolean getUseDeveloperSupport() {
        // Turns off developer support, so the JavaScript bundle comes from the app's packaged
        // assets and not from a development server.
        return false;
      }

      @Override
      protected List<ReactPackage> getPackages() {
        // JsReactPackage and LocationPackage resolve from this app's own package; the rest come
        // from libraries.
        return Arrays.<ReactPackage>asList(
            new MainReactPackage(),
            new RNSharePackage(),
            new RNFetchBlobPackage(),
            new speechModulePackage(),
            new PickerViewPackage(),
            new PickerPackage(),
            new ReactNativeRestartPackage(),
            new ReactNativeExceptionHandlerPackage(),
            new RNDeviceInfo(),
            new SplashScreenReactPackage(),
            new SvgPackage(),
            new JsReactPackage(),
            new LocationPackage(),
            new JPushPackage(true, true)
        );
      }
  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  @Override
  public String getFileProviderAuthority() {
    // Content-provider authority the share module uses to build URIs for files it shares.
    return "com.isstech.rongshuitravel.provider";
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Must run before any native React code loads.
    SoLoader.init(this, false);
  }
}
