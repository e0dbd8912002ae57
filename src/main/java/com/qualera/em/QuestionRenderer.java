/*
 * Renders an exam question into a WebView as HTML and passes messages from the page back to a
 * QuestionHost. render builds a body from the question text, then the option list or answer field,
 * then an explanation block once results are shown. It wraps that body with HtmlTemplate,
 * URL-encodes it and hands it to the page's SetToDocument function. The constructor registers
 * JsBridge under the name AppBridge so page scripts can call postMessage. The first render is
 * delayed; once runScript has run, later renders go to the WebView at once.
 */
package com.qualera.em;

import P3.ExaminerQuestion;

import helpers.BackgroundTask;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import ui.AlertHelper;

public class QuestionRenderer {
    private WebView webView;
    private QuestionHost host;
    private boolean enabled = false;
    /**
     * Set by runScript. Until then render schedules its script instead of evaluating it directly.
     */
    private boolean scriptLoaded = false;

    /**
     * Receives calls from page scripts and forwards each message to the host on the main thread.
     */
    public static class JsBridge{
        QuestionHost owner;
        JsBridge(QuestionHost host){
            owner = host;
        }

        @JavascriptInterface
        public void postMessage(final String message){
            // JavascriptInterface methods are invoked off the UI thread, so the message is posted
            // to the main looper before the host sees it.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try{
                        Gson gson = new Gson();
                        // A message sent as a JSON string literal, such as "\"next\"", is
                        // unwrapped to next. Anything that fails to parse as a JSON string is
                        // passed on unchanged by the catch below.
                        String convertedMessage = gson.fromJson(message, String.class);
                        owner.onMessage(convertedMessage);
                    }catch(Exception ex){
                        owner.onMessage(message);
                    }
                }
            });
        }
    }

    public QuestionRenderer(QuestionHost host, WebView web){
        this.host = host;
        this.webView = web;
        // The host is prepared and the bridge attached here, so the renderer is ready before its
        // first render call.
        initWebView();
    }

    /**
     * Returns an empty string for questions that take no typed answer, so render can append the
     * result every time. A saved answer is HTML-escaped before it goes into the value attribute or
     * the textarea body. A disabled attribute is added when input is off. Text and short answers
     * get a one-line input; the remaining case, long answers, gets a four-row textarea.
     */
    private String buildInputHtml(ExaminerQuestion question, boolean isInputEnabled, boolean isResultVisible){
        if(!question.isTextAnswer() && !question.isLongAnswer() && !question.isShortAnswer())
            return "";

        String enableInputHtml = "";
        String answerStr = question.getAnswerText();
        answerStr = answerStr == null ? "" : TextUtils.htmlEncode(answerStr);

        if(!isInputEnabled) enableInputHtml = " disabled ";

        if(question.isTextAnswer() || question.isShortAnswer()){
            // Answer input field
            return String.format("" +
                            "<div class=\"input-container\">\n" +
                            "    <label for=\"answer\" class=\"input-label\">Provide your answer:</label>\n" +
                            "    <input type=\"text\" id=\"answer\" class=\"answer-input\" placeholder=\"Type your answer here...\" value=\"%s\" %s onkeyup=\"OnInputTextChanged(event)\" > " +
                            "</div>",
                    answerStr, enableInputHtml);
        }else{
            // Answer text area
            return String.format("" +
                            "<div class=\"input-container\">\n" +
                            "    <label for=\"answer\" class=\"input-label\">Provide your answer:</label>\n" +
                            "    <textarea rows=\"4\" id=\"answer\" class=\"answer-input\" placeholder=\"Type your answer here...\" %s onkeyup=\"OnInputTextChanged(event)\">%s</textarea>\n" +
                            "</div>",
                    enableInputHtml, answerStr);
        }
    }

    /**
     * Builds the option list with 1-based option numbers, matching getSelectedOption,
     * getCorrectOption and the number passed to the page's selectOption handler. When results are
     * visible, the correct option gets a tick icon and a selected wrong option gets a cross. Every
     * other option keeps the empty placeholder, and with input disabled no onclick is written.
     */
    private String buildOptionsHtml(ExaminerQuestion question, boolean isInputEnabled, boolean isResultVisible){
        if (!question.hasOptions())
            return "";

        int selectedAns = question.getSelectedOption();
        int correctAns = question.getCorrectOption();

        String optionHtml = "";

        for(int opIndex = 0; opIndex < question.optionCount; opIndex++){
            String onClickTag = "";
            if(isInputEnabled) onClickTag = "onclick=\"selectOption(" + (opIndex + 1) + ", event)\"";

            String svgHtml = "<div class=\"svg-wrapper\"><div class=\"svg-placeholder\"></div></div>";

            // Add icons to correct and wrong answers
            if(isResultVisible) {
                // Tested before the selection, so a correct pick shows only the tick.
                if (correctAns == (opIndex + 1)) {
                    svgHtml = "<svg class=\"svg-icon correct\" xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 24 24\"><path d=\"M9 16.2l-4.2-4.2 1.4-1.4L9 13.4l8.8-8.8 1.4 1.4z\" /></svg>";
                } else if (selectedAns == (opIndex + 1)) {
                    svgHtml = "<svg class=\"svg-icon wrong\" xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 24 24\"> <path d=\"M18.3 5.7L12 12l6.3 6.3-1.4 1.4L12 13.4 5.7 18.7 4.3 17.3 10.6 12 4.3 6.7 5.7 5.3 12 10.6l6.3-6.3z\" /></svg>";
                }
            }

            // Letters start at 'A' (0x41): index 0 gives A, index 2 gives C.
            String opLetter = new String(Character.toChars(opIndex + 0x41));

            // Set radio button
            String radioSelected = "";
            if(selectedAns == (opIndex + 1)){
                radioSelected = "checked";
            }

            optionHtml += String.format("" +
                            "<li class=\"option\" %s>\n" +
                            "    <div class=\"option-letter\">%s</div>\n" +
                            "    <div class=\"svg-wrapper\">%s</div>\n" +
                            "    <input type=\"radio\" class=\"radio\" id=\"radio%d\" name=\"option\" %s />\n" +
                            "    <div class=\"option-text\">%s</div>\n" +
                            "</li>",
                    onClickTag, opLetter, svgHtml, (opIndex + 1), radioSelected, question.getOptionText(opIndex));
        }

        String results =  "<ul class=\"options\">" + optionHtml + "</ul>";

        // Tells the page script which option number is already selected, so its state agrees with
        // the checked radio button.
        String scriptTxt = "<script> checkedOption=" + selectedAns + "; </script>";

        results += scriptTxt;

        return results;
    }

    /**
     * The host is prepared before the WebView is configured, and the bridge is attached last under
     * the name AppBridge.
     */
    private void initWebView(){
        host.prepare();
        AlertHelper.setupWebView(webView , "");
        webView.addJavascriptInterface(new JsBridge(host), "AppBridge");
    }

    /**
     * Used only for the first, delayed script. Setting the flag here makes every later render
     * evaluate immediately.
     */
    private void runScript(String scriptText){
        webView.evaluateJavascript(scriptText, null);
        scriptLoaded = true;
    }

    public void render(ExaminerQuestion question, String NL, boolean isInputEnabled, boolean isResultVisible){
        String bodyStr = String.format("<div class=\"question\">%s</div>", question.text);
        bodyStr = bodyStr + buildOptionsHtml(question, isInputEnabled, isResultVisible);
        bodyStr = bodyStr + buildInputHtml(question, isInputEnabled, isResultVisible);

        // Topic, difficulty and explanation appear only after results are shown. The topic line is
        // skipped when the topic is null or empty.
        if(isResultVisible && question.hasExplanation()){
            String topicHtml = "";
            if(question.topic!=null && !question.topic.isEmpty())
                topicHtml = String.format("<div><strong>Topic: </strong> %s</div>", question.topic);

            String difficultyHtml = "";
            if(question.hasDifficulty())
                difficultyHtml = String.format("<div><strong>Difficulty Level: </strong> %s</div><br>", question.getDifficultyLevel());

            String explanation = String.format(
                    "<div class=\"explanation\"><h3>Explanation</h3>%s%s <div>%s</div></div>",
                    topicHtml, difficultyHtml, question.explanation);
            bodyStr += explanation;
        }

        String fullHTML = HtmlTemplate.wrap(bodyStr);
        try {
            // URL-encoding turns quotes and newlines into escapes such as %27 and %0A, so the
            // markup can sit inside the single-quoted JavaScript literal below without ending it.
            // Java always provides UTF-8, so the empty catch is not reached.
            fullHTML = URLEncoder.encode(fullHTML, "UTF-8");
        }catch(UnsupportedEncodingException ex){}

        String codeToExecute = "SetToDocument('" + fullHTML + "');";
        // The first call waits 700 ms through BackgroundTask.runDelayed and goes through
        // runScript, which marks the page as loaded.
        if(scriptLoaded)
            webView.evaluateJavascript(codeToExecute, null);
        else
            BackgroundTask.runDelayed(()-> runScript(codeToExecute), 700);
    }
}
