/*
 * Callback that receives the file path once a photo has been taken.
 */
package net.sourceforge.ralsario;

public interface OnPhotoTakeFinished {
	public void onPhotoTaked(String filePath);
}
