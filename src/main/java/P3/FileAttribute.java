/*
 * Describes a material's file and sorts it into kinds by its extension alone, ignoring letter
 * case. Media means audio or video; the other kinds are separate checks.
 */
package P3;

/**
 * The file of a material: its name, type, size, pages and playing time (seconds).
 */
public class FileAttribute {
    public String FileName;
    public String FileType;
    public String FileExtension;
    public long FileSize;
    public int PageCount;
    public int Duration;

    private boolean is(String... extensions) {
        for (String extension : extensions) {
            // equalsIgnoreCase is called on the constant, so a null extension matches nothing.
            if (extension.equalsIgnoreCase(FileExtension)) return true;
        }
        return false;
    }

    public boolean IsAudio() {
        return is("mp3", "wav", "ogg", "m4a");
    }

    public boolean IsVideo() {
        return is("mp4", "3gp", "webm");
    }

    public boolean IsMedia() {
        return IsAudio() || IsVideo();
    }

    public boolean IsPDF() {
        return is("pdf");
    }

    public boolean IsHTML() {
        return is("html", "htm");
    }

    public boolean IsImage() {
        return is("png", "jpg", "jpeg", "gif");
    }

    public boolean IsText() {
        return is("txt");
    }
}
