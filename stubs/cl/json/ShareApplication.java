/* Stand-in for react-native-share's ShareApplication. */
package cl.json;

public interface ShareApplication {
    String getFileProviderAuthority();
}
