// Stand-in for Google Play services' map (part of stubs/playservices), joined through
// src/test/resources/robolectric.properties: MapView.getMapAsync hands the callback, on the main
// thread, this view's recording map (FakeMap).
package playservices;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MapView.class)
public class ShadowMapView {

    private FakeMap map;

    @Implementation
    protected void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (map == null) map = new FakeMap();
            FakeMap.handedTo(callback, map);
            callback.onMapReady(map.map);
        });
    }
}
