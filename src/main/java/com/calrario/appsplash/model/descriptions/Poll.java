/*
 * Describes a poll held in one area, with its questions and each question's answers; Poll,
 * Question, Answer and Area expose their fields through getters only. A user's choice for one
 * question is a Reply, which stores the question and answer IDs and keeps the Question and Answer
 * objects only in transient fields. Because those fields are transient, a Reply that has gone
 * through Java serialization comes back with them null while the IDs remain, and setAnswerID then
 * updates only the ID.
 */
package com.calrario.appsplash.model.descriptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A poll of one area (city, county) with its questions, each offering a set of answers.
 */
public class Poll implements Serializable {
    /**
     * Primitive long, so it reads as 0 if never filled in; the poll fields have no setters.
     */
    private long ID;
    private String title;
    private String description;
    private String areaCity;
    private String areaCounty;
    private String shareDisclaimer;
    private List<Question> questions = new ArrayList<>();

    public long getId() {
        return ID;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getAreaCity() {
        return areaCity;
    }

    public String getAreaCounty() {
        return areaCounty;
    }

    public String getShareDisclaimer() {
        return shareDisclaimer;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    public static class Question implements Serializable {
        private long ID;
        private String question;
        private List<Answer> answers = new ArrayList<>();

        public long getId() {
            return ID;
        }

        public String getQuestion() {
            return question;
        }

        public List<Answer> getAnswers() {
            return answers;
        }
    }

    public static class Answer implements Serializable {
        private long ID;
        private String answer;
        private String description;

        public long getId() {
            return ID;
        }

        public String getAnswer() {
            return answer;
        }

        public String getDescription() {
            return description;
        }
    }

    /**
     * The answer chosen for one question. Only the two IDs are sent to the server; the question
     * and answer themselves are kept for showing the choice. Replies to the same question are
     * equal.
     */
    public static class Reply implements Serializable {
        private long questionID;
        private long answerID;
        private transient Question question;
        private transient Answer answer;

        /**
         * Reads both IDs right away, so a null question or answer throws NullPointerException here
         * rather than later.
         */
        public Reply(Question question, Answer answer) {
            this.question = question;
            this.answer = answer;
            this.questionID = question.getId();
            this.answerID = answer.getId();
        }

        public long getQuestionID() {
            return questionID;
        }

        public long getAnswerID() {
            return answerID;
        }

        /**
         * Also points the kept answer at the question's answer with that ID.
         */
        public void setAnswerID(long answerID) {
            // Sets the ID first, so it changes even when no answer matches; then scans every
            // answer and keeps the last one with that ID. With answers of IDs 4 and 7,
            // setAnswerID(7) points answer at the second; setAnswerID(9) sets answerID to 9 but
            // leaves answer on the old object, so the two can disagree.
            this.answerID = answerID;
            // question is null after deserialization because it is transient, and then only the ID
            // is updated.
            if (question != null) {
                for (Answer a : question.getAnswers()) {
                    if (a.getId() == answerID) {
                        answer = a;
                    }
                }
            }
        }

        public Question getQuestion() {
            return question;
        }

        public Answer getAnswer() {
            return answer;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            // Compares questionID alone, so two replies to one question with different answers are
            // equal; a HashSet keeps one reply per question, and adding a changed reply when one
            // for that question is already there leaves the old one in place.
            return questionID == ((Reply) o).questionID;
        }

        @Override
        public int hashCode() {
            // Folds the 64-bit ID into 32 bits as Long.hashCode does and uses questionID alone, so
            // it agrees with equals; for example ID 5 gives 5 ^ 0 = 5.
            return (int) (questionID ^ (questionID >>> 32));
        }
    }

    /**
     * An area polls are held in.
     */
    public static class Area implements Serializable {
        private String country;
        private String county;
        private String city;

        public String getCountry() {
            return country;
        }

        public String getCounty() {
            return county;
        }

        public String getCity() {
            return city;
        }
    }
}
