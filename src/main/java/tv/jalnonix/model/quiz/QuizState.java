package tv.jalnonix.model.quiz;

import java.io.Serializable;

/**
 * The quiz state carried by a QuizPayload; it has no fields of its own.
 */
public class QuizState implements Serializable {

}
