/*
 * Holds a poll and three lists of per-question statistics: general, regional and national results.
 * Each PollStatistics pairs a question text with a list of PollAnswerStatistics, one per answer,
 * each giving that answer's vote count, vote total and percentage. The nested classes are inner
 * classes, so each instance is tied to an enclosing response object.
 */
package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.descriptions.Poll;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetPollResultsResponse extends BaseResponse
        implements Serializable {
    private Poll poll;

    /**
     * The three lists share one element type, so the scope a list covers is given only by the
     * field it sits in.
     */
    private ArrayList<PollStatistics> pollResults;
    private ArrayList<PollStatistics> regionalPollResults;
    private ArrayList<PollStatistics> nationalPollResults;

    public Poll getPoll() {
        return poll;
    }

    public void setPoll(Poll poll) {
        this.poll = poll;
    }

    public ArrayList<PollStatistics> getPollResults() {
        return pollResults;
    }

    public void setPollResults(ArrayList<PollStatistics> pollResults) {
        this.pollResults = pollResults;
    }

    public ArrayList<PollStatistics> getRegionalPollResults() {
        return regionalPollResults;
    }

    public void setRegionalPollResults(ArrayList<PollStatistics> regionalPollResults) {
        this.regionalPollResults = regionalPollResults;
    }

    public ArrayList<PollStatistics> getNationalPollResults() {
        return nationalPollResults;
    }

    public void setNationalPollResults(ArrayList<PollStatistics> nationalPollResults) {
        this.nationalPollResults = nationalPollResults;
    }

    /**
     * Being non-static, an instance can only be created through an enclosing
     * GetPollResultsResponse, and Java serialization of it also writes out that enclosing object.
     */
    public class PollStatistics
            implements Serializable {
        private String question;
        private List<PollAnswerStatistics> pollQuestionResults;

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public List<PollAnswerStatistics> getPollQuestionResults() {
            return pollQuestionResults;
        }

        public void setPollQuestionResults(List<PollAnswerStatistics> pollQuestionResults) {
            this.pollQuestionResults = pollQuestionResults;
        }
    }

    public class PollAnswerStatistics
            implements Serializable {
        private String answer;
        private int votesCount;
        private int votesTotal;
        /**
         * Stored as set, not computed from votesCount and votesTotal. With 3 votes out of 12, for
         * example, the caller must also set the percentage itself.
         */
        private float votesPercentage;

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public int getVotesCount() {
            return votesCount;
        }

        public void setVotesCount(int votesCount) {
            this.votesCount = votesCount;
        }

        public int getVotesTotal() {
            return votesTotal;
        }

        public void setVotesTotal(int votesTotal) {
            this.votesTotal = votesTotal;
        }

        public float getVotesPercentage() {
            return votesPercentage;
        }

        public void setVotesPercentage(float votesPercentage) {
            this.votesPercentage = votesPercentage;
        }
    }
}
