/*
 * Supplies a fixed page head with its CSS and script, and wraps a body fragment in it to make a
 * whole HTML page.
 */
package com.qualera.em;

/**
 * The question page: its styles and the script that QuestionRenderer's HTML calls, which posts
 * answers to AppBridge as JSON strings.
 */
public class HtmlTemplate {
    /**
     * In the script, SetToDocument replaces the whole page with form-encoded HTML, turning '+'
     * into spaces before percent-decoding. selectOption checks the radio whose id is "radio" plus
     * n and posts "option:" plus n. OnInputTextChanged posts "answer:" plus the field's text on
     * every change. post JSON-encodes each string before passing it to AppBridge.postMessage.
     */
    private static final String HEAD = "<!DOCTYPE html><html><head>"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><style>"
            + "body{font-family:sans-serif;margin:12px}.question{font-size:1.1em;margin-bottom:12px}"
            + ".options{list-style:none;padding:0}.option{display:flex;align-items:center;padding:8px;"
            + "margin:6px 0;border:1px solid #BDBDBD;border-radius:8px}.option-letter{font-weight:bold;margin-right:8px}"
            + ".svg-wrapper,.svg-icon{width:24px;height:24px}.correct{fill:#2E7D32}.wrong{fill:#C62828}"
            + ".input-label{display:block;margin:12px 0 4px}.answer-input{width:100%;box-sizing:border-box;padding:8px}"
            + ".explanation{margin-top:16px;padding:8px;background:#E3F2FD;border-radius:8px}"
            + "</style><script>var checkedOption=0;"
            + "function post(m){AppBridge.postMessage(JSON.stringify(m));}"
            + "function SetToDocument(html){document.open();"
            + "document.write(decodeURIComponent(html.replace(/\\+/g,' ')));document.close();}"
            + "function selectOption(n,event){checkedOption=n;document.getElementById('radio'+n).checked=true;"
            + "post('option:'+n);}"
            + "function OnInputTextChanged(event){post('answer:'+event.target.value);}"
            + "</script></head><body>";

    /**
     * wrap("") gives a page with only the styles and the script, ready for SetToDocument calls.
     */
    public static String wrap(String bodyHtml) {
        return HEAD + bodyHtml + "</body></html>";
    }
}
