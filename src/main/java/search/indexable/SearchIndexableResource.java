/*
 * Searchable item backed by an XML resource. The constructor sets rank, XML resource id, class
 * name and icon, and leaves the other inherited fields at their defaults.
 */
package search.indexable;

public class SearchIndexableResource extends SearchIndexableData {
    public int xmlResId;

    public SearchIndexableResource(int rank, int xmlResId, String className, int iconResId) {
        this.rank = rank;
        this.xmlResId = xmlResId;
        this.className = className;
        this.iconResId = iconResId;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append("SearchIndexableResource" + "[");
        // Nests the parent's bracketed text, for example
        // SearchIndexableResource[SearchIndexableData[...], xmlResId: 5].
        result.append(super.toString()).append(", ");
        result.append("xmlResId: ").append(xmlResId).append("]");

        return result.toString();
    }
}
