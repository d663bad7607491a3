/* Stand-in for react-native-share. */
package cl.json;

public class RNSharePackage extends stubs.StandInPackage {
}
