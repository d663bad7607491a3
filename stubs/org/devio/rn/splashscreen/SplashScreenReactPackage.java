/* Stand-in for react-native-splash-screen. */
package org.devio.rn.splashscreen;

public class SplashScreenReactPackage extends stubs.StandInPackage {
}
