package P3;

/**
 * One classroom material (only what the tutor reads so far; the classroom adds the rest).
 */
public class LectureMaterial {
    public String title;
    public String description;
    public String chapter;
}
