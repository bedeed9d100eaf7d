/*
 * Groups an integer identifier constant under a nested class; private constructors block
 * instantiation.
 */
package app.resources;

public final class ResourceIds {
    private ResourceIds() {
    }

    public static final class ViewTreeIds {
        public static final int view_tree_view_model_store_owner = 2131297826;

        private ViewTreeIds() {
        }
    }
}
