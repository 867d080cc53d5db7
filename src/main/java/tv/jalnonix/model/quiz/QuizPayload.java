/*
 * Serializable quiz state holder with a boxed in-the-running flag, a QuizState and untyped data.
 * Its toString prints all three fields and shows null for unset ones.
 */
package tv.jalnonix.model.quiz;

import java.io.Serializable;

public class QuizPayload implements Serializable {
    public Boolean inTheRunning;
    public QuizState quizState;
    public Object data;

    @Override
    public String toString() {
        return "QuizPayload{" +
                "inTheRunning=" + inTheRunning +
                ", quizState=" + quizState +
                ", data=" + data +
                '}';
    }
}
