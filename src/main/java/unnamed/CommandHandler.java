/*
 * Declares operations an implementer applies to something picked by an int id: storing and
 * removing values, changing shown text and options, and selecting, adding, moving, swapping,
 * deleting or refreshing items; showMessage alone takes no id.
 */
package unnamed;

public interface CommandHandler {

	void storeValue(int resId, String key, String value);

	void storeInt(int resId, String key, int value);

	void removeRecord(int resId);

	void setLabel(int resId, String holderText);

	void setOptions(int resId, String[] optionsText);

	void showMessage(String messageText);

	void setTextAt(int resId, int offset, String newText);

	void replaceText(int resId, int page, String newText);

	void selectItem(int resId);

	void swapEntries(int resId, int index);

	void addItem(int resId, GraphicalFont newSprite, String newName, int newValue);

	void moveItem(int resId, int newX);

	void deleteItem(int resId);

	void refresh(int resId);

}
