/* Stand-in for react-native-exception-handler. */
package com.masteratul.exceptionhandler;

/**
 * Registers no native module, unlike the real package.
 */
public class ReactNativeExceptionHandlerPackage extends stubs.StandInPackage {
}
