// Stand-in for MESSIF: asks an algorithm for a description of itself.
package messif.operations.query;

import messif.operations.AbstractOperation;

public class GetAlgorithmInfoOperation extends AbstractOperation {

    private String answer;

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
