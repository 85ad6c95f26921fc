// The host's part: Robolectric as the device. android-all carries a few org.apache.http classes of
// Android's own (SSLSocketFactory...), which clash with the HttpClient the app's uploads bundle: the
// device takes the whole package from the app's class path, as an app's own library would.
package host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class DeviceRunner extends RobolectricTestRunner {
    public DeviceRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http").build();
    }
}
