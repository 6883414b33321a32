// Stand-in for Google Play services' map (part of stubs/playservices), joined through
// src/test/resources/robolectric.properties: SupportMapFragment.getMapAsync hands the callback,
// on the main thread, this fragment's recording map (FakeMap) while the fragment is added.
package playservices;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(SupportMapFragment.class)
public class ShadowSupportMapFragment {

    @RealObject
    private SupportMapFragment fragment;
    private FakeMap map;

    @Implementation
    protected void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!fragment.isAdded()) return;
            if (map == null) map = new FakeMap();
            FakeMap.handedTo(callback, map);
            callback.onMapReady(map.map);
        });
    }
}
