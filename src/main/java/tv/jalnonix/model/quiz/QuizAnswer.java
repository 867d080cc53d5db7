/*
 * Serializable answer record: quiz id, question id and a boxed, nullable Integer answer.
 */
package tv.jalnonix.model.quiz;

import java.io.Serializable;

public class QuizAnswer implements Serializable {
    public String quizId;
    public String questionId;
    public Integer answer;
}
