/*
 * Host setting, registered in src/test/resources/robolectric.properties: Robolectric binds no
 * service by itself (a bound connection gets a null binder), so FileDownloader, the served
 * library the app downloads fonts, templates and materials with, would connect to nothing. Where
 * Android would start the library's own download service and hand over its binder, this creates
 * that service (the class the connection names) and hands its binder to the connection. The
 * downloading itself is the library's.
 */
package stubs.download;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.liulishuo.filedownloader.message.MessageSnapshotFlow;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(className = ShadowDownloadServiceConnection.GUARD, isInAndroidSdk = false)
public class ShadowDownloadServiceConnection {
    static final String GUARD = "com.liulishuo.filedownloader.services.BaseFileServiceUIGuard";

    @RealObject
    private Object connection;

    @Implementation
    protected void onServiceConnected(ComponentName name, IBinder binder) {
        if (binder == null) {
            Class<? extends Service> cls = ReflectionHelpers.getField(connection, "serviceClass");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
            // The service, made for a process of its own, takes the download messages for itself
            // to send them across; in this one process they stay with the app's receiver.
            MessageSnapshotFlow flow = MessageSnapshotFlow.getImpl();
            Object receiver = ReflectionHelpers.getField(flow, "receiver");
            binder = Robolectric.buildService(cls, intent).create().get().onBind(intent);
            if (receiver != null) flow.setReceiver((MessageSnapshotFlow.MessageReceiver) receiver);
        }
        reflector(Guard.class, connection).onServiceConnected(name, binder);
    }

    @ForType(className = GUARD)
    interface Guard {
        @Direct
        void onServiceConnected(ComponentName name, IBinder binder);
    }
}
