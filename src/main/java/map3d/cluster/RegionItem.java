/*
 * Fixed map position plus title for one clustered point; getPosition returns the LatLng given to
 * the constructor.
 */
package map3d.cluster;

import com.amap.api.maps.model.LatLng;

public class RegionItem implements ClusterItem {
    private LatLng mLatLng;
    private String mTitle;

    public RegionItem(LatLng latLng, String title) {
        mLatLng = latLng;
        mTitle = title;
    }

    @Override
    public LatLng getPosition() {
        return mLatLng;
    }


    public String getTitle() {
        return mTitle;
    }
}
