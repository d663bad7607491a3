/*
 * Splits the pay answer on semicolons and keeps the text between "resultStatus={" and that part's
 * last brace, so resultStatus={9000} gives 9000; with no such part the status stays null.
 */
package com.talnolin.alipay;

/** What Alipay's PayTask.pay returns: resultStatus={…};memo={…};result={…}. */
public class PayResult {

    private String resultStatus;

    public PayResult(String rawResult) {
        for (String param : rawResult.split(";")) {
            if (param.startsWith("resultStatus={")) {
                resultStatus = param.substring("resultStatus={".length(), param.lastIndexOf("}"));
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
