// Stand-in for the splash-ad SDK: the info of a shown ad.
package c.b.d.b;

public class a_2 {
    private final String placementId;

    public a_2(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String toString() {
        return "placeholder ad, placement " + placementId;
    }
}
