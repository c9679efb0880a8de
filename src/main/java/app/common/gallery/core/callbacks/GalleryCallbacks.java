package app.common.gallery.core.callbacks;

/**
 * Global hook for the gallery's action button: GalleryViewActivity, started with "callback" 1,
 * hands the shown item to actionListener.
 */
public class GalleryCallbacks {

    public interface ItemActionListener {
        void onItemAction(String path, int position);
    }

    public static ItemActionListener actionListener;
}
