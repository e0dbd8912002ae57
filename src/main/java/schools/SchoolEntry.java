/*
 * Plain holder pairing a school's name with its count of applicants.
 */
package schools;

/**
 * One school that offers a course, with its number of applicants.
 */
public class SchoolEntry {
    public String name;
    public int applicants;
}
