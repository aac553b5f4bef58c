package media.editor.core.base.listener;

/**
 * Told by the delete dialogs which list position was removed.
 */
public interface ItemRemovedListener {
    /**
     * The delete dialogs pass back the position they were opened with.
     */
    void onItemRemoved(int position);
}
