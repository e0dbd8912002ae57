/*
 * Describes one classroom material and answers questions about its kind, its file and its place in
 * a subject's chapters. select needs two links: the subject link that LectureSource.loadMaterials
 * sets and the catalog link that LectureCatalog.getSubject sets.
 */
package P3;

import com.qualera.db.ProfileRepository;

import content.LectureCache;

/**
 * One classroom material: a file, a quiz or flashcards, in a chapter ("Class>Chapter") of a subject.
 */
public class LectureMaterial {
    public String code;
    public String title;
    public String description;
    public String chapter;
    /** Document, Audio, Video, Quiz or Flashcards. */
    public String type;
    public FileAttribute file = new FileAttribute();
    public TestAttribute testAttribute = new TestAttribute();
    boolean locked;
    boolean paid;
    /**
     * transient keeps Gson from writing this link, which would otherwise lead back through the
     * subject's materials.
     */
    transient LectureSource subject;

    public String code() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public boolean isQuiz() {
        return "Quiz".equals(type);
    }

    public boolean isFlashcards() {
        return "Flashcards".equals(type);
    }

    public boolean hasFile() {
        // Every kind except Quiz counts as a file, flashcards included.
        return !isQuiz();
    }

    /** A file that is neither shipped nor downloaded yet. */
    public boolean needsDownload() {
        return hasFile() && LectureCache.fileFor(this) == null;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isFree() {
        return !paid;
    }

    public String getFileName() {
        return file.FileName;
    }

    public String getDownloadUrl() {
        // The address is built from the profile's server URL on each call.
        return ProfileRepository.getInstance().serverUrl + "/files/" + getFileName();
    }

    public String getPath() {
        return getPath(" > ");
    }

    /** The chapter's parts joined with sep: "SS1>Cells" gives "SS1 > Cells". */
    public String getPath(String sep) {
        // A chapter with no ">" comes back unchanged.
        return String.join(sep, chapter.split(">"));
    }

    public LectureSource getSubject() {
        return subject;
    }

    /** Makes this the current material of its subject, and its subject the current one. */
    public void select() {
        subject.current = this;
        // This goes through the subject's catalog, so the subject must have been fetched through
        // getSubject.
        subject.catalog.current = subject.prefix;
    }
}
