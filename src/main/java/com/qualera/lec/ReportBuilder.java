/*
 * Builds an HTML progress report for a subject's lecture materials. requestReport has
 * LectureActivity load one item per material, and buildReport walks the loaded list twice. The
 * first pass writes a table of non-quiz materials with completion, views, time and a comment based
 * on file type. The second writes a table of quizzes with attempt scores, times, count and last
 * date. Items are paired with materials by index, so the loaded list must follow the materials
 * order and be no longer than it. The finished document goes to the listener.
 */
package com.qualera.lec;

import P3.LectureMaterial;

import T1.TimeFormat;
import T1.ValueListener;

import common.AppConfig;

import W3.HtmlUtils;

import com.qualera.db.LectureActivity;

import java.util.List;

public class ReportBuilder
{
    List materials;
    String subject;

    public ReportBuilder(List myMaterials,
                         String mySubject)
    {
        materials = myMaterials;
        subject = mySubject;
    }

    private void buildReport(ValueListener listener, List items)
    {
        String body = "<div><h3>Product Name: " + (AppConfig.appName +
                " " + AppConfig.appEdition) +  "</h3><h3>Subject: " + subject +
                "</h3></div><div><h3>Report On Class Materials</h3></div>";

        String materials_report = "<tr><th>S/N</th><th>Topic</th><th>Type</th><th>Completion</th> <th>View Count</th> <th>View Time</th> <th>Comment</th> </tr>";
        // i pairs each item with the material at the same index, while serial counts only the rows
        // written, so numbering has no gaps. For [PDF, quiz, video], the materials table numbers
        // the PDF 1 and the video 2, and the exercises table numbers the quiz 1.
        int i = 0;
        int serial = 0;

        for(Object it : items)
        {
            var item = (LectureItem) it;
            LectureMaterial material = (LectureMaterial)
                    materials.get(i++);

            //Quizzes are listed in the exercises table
            if(material.isQuiz())
                continue;

            serial++;
            String rowText = "";
            rowText += "<td>" + serial + "</td>";
            rowText += "<td>" + item.topic + "</td>";
            rowText += "<td>" + item.type + "</td>";
            rowText += "<td>" + item.completion + "%</td>";
            rowText += "<td>" + item.viewCount + "</td>";
            rowText += "<td>" + TimeFormat.formatTime(item.timeSpent) + "</td>";

            // The checks run audio, video, PDF, then flashcards, and the first match picks the
            // comment; other types get an empty cell.
            if(material.file.IsAudio())
            {
                rowText += "<td>You played this audio for " +
                        TimeFormat.formatDuration(item.playTime) + ".</td>";
            }
            else if(material.file.IsVideo())
            {
                rowText += "<td>You played this video for " +
                        TimeFormat.formatDuration(item.playTime) + ".</td>";
            }
            else if(material.file.IsPDF())
            {
                var pagesViewed = item.itemCount;
                var result = "<td>You viewed " + pagesViewed + " page";

                // The plural is added only above one: 1 gives "1 page" and 3 gives "3 pages".
                if(pagesViewed > 1)
                    result += "s";

                result += ".</td>";
                rowText += result;
            }
            else if(material.isFlashcards()){
                int flipCount = item.itemCount;
                var cardsFlipped = "<td>You flipped " + flipCount +
                        " card";

                if(flipCount > 1)
                    cardsFlipped += "s";

                cardsFlipped += ".</td>";
                rowText += cardsFlipped;
            }
            else
                rowText += "<td></td>";

            materials_report += "<tr>" + rowText + "</tr>";
        }
        body += "<table>" + materials_report + "</table>";

        body += "<div><h3>Report On Exercises/Quizzes</h3><div>";

        String exercises_report = "<tr><th>S/N</th><th>Topic</th><th>Completion</th> <th>First Attempt Score</th> <th>First Attempt Time</th> <th>Best Attempt Score</th> <th>Best Attempt Time</th> <th>Attempt Count</th> <th>Last Attempt Date</th> </tr>";
        // Both counters restart because the second pass walks the same two lists from the start.
        i = 0;
        serial = 0;

        for(Object it : items)
        {
            var item = (LectureItem) it;
            LectureMaterial material = (LectureMaterial)
                    materials.get(i++);

            if(!material.isQuiz())
                continue;

            serial++;
            String rowText = "";
            rowText += "<td>" + serial + "</td>";
            rowText += "<td>" + item.topic + "</td>";
            rowText += "<td>" + item.completion + "%</td>";
            rowText += "<td>" + item.firstAttemptScore + "</td>";
            rowText += "<td>" + TimeFormat.formatTime(item.firstAttemptTime) + "</td>";
            rowText += "<td>" + item.bestAttemptScore + "</td>";
            rowText += "<td>" + TimeFormat.formatTime(item.bestAttemptTime) + "</td>";
            rowText += "<td>" + item.attemptCount + "</td>";

            // A last attempt date of zero or less means there is no date, shown as a dash.
            // Otherwise the date is written with the full month name, day, year and 12-hour time.
            if(item.lastAttemptDate > 0)
                rowText += "<td>" + TimeFormat.formatDate(item.lastAttemptDate, "MMMM d, yyyy, hh:mm:ss a") + "</td>";
            else
                rowText += "<td>-</td>";

            exercises_report += "<tr>" + rowText + "</tr>";
        }
        body += "<table> " + exercises_report + " </table>";

        var headerStr = HtmlUtils.buildHead("");
        var htmlDoc = HtmlUtils.wrapDocument(body, headerStr);

        listener.onValue(htmlDoc);
    }

    public void requestReport(ValueListener listener)
    {
        // The listener gets the report from inside the load callback, not from requestReport
        // itself.
        LectureActivity.loadItemsAsync(materials,(items) -> {
                    buildReport(listener, (List) items);
        });
    }
}
