/* Stand-in for react-native-restart. */
package com.avishayil.rnrestart;

public class ReactNativeRestartPackage extends stubs.StandInPackage {
}
