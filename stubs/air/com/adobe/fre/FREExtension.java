// Stand-in for the Adobe AIR runtime's FREExtension (package com.adobe.fre): what AIR loads.
package com.adobe.fre;

public interface FREExtension {
    void initialize();

    FREContext createContext(String contextType);

    void dispose();
}
