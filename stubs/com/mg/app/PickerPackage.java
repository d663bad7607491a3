/* Stand-in for the React Native package com.mg.app. */
package com.mg.app;

public class PickerPackage extends stubs.StandInPackage {
}
