/* Stand-in for jpush-react-native. */
package cn.jpush.reactnativejpush;

public class JPushPackage extends stubs.StandInPackage {

    /**
     * Both flags are ignored here, while jpush-react-native's package uses them to turn off its
     * toasts and logs.
     */
    public JPushPackage(boolean shutdownToast, boolean shutdownLog) {
    }
}
