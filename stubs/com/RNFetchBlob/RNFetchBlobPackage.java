/* Stand-in for react-native-fetch-blob. */
package com.RNFetchBlob;

public class RNFetchBlobPackage extends stubs.StandInPackage {
}
