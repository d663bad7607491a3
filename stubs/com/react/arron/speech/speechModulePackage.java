/* Stand-in for the React Native package com.react.arron.speech. */
package com.react.arron.speech;

public class speechModulePackage extends stubs.StandInPackage {
}
