/*
 * A snapshot of one grading result. The text and phrase ranges are copied from the grader when the
 * model is built. The scores are read from the kept grade on each call and scaled from percentages
 * to fractions.
 */
package com.solvilix.yase;

/**
 * A grade read out of a Grader: the text, each phrase's range in it (end exclusive) and the
 * goodness of pronunciation, overall and per phrase, in [0, 1]. The grade bytes are percentages.
 */
public final class ScoreModel {

    private final String text;
    private final int[] lower;
    private final int[] upper;
    private final GraderFactory.Grade grade;

    /**
     * The ranges must be copied here, because SolvilixSE disposes the grader right after building
     * this model.
     */
    ScoreModel(GraderFactory.Grader grader, GraderFactory.Grade grade) {
        this.text = grader.text();
        this.grade = grade;
        int count = grader.countOfDistricts();
        lower = new int[count];
        upper = new int[count];
        for (int i = 0; i < count; i++) {
            lower[i] = grader.lowerBoundOfDistrict(i);
            upper[i] = grader.upperBoundOfDistrict(i);
        }
    }

    public double gop() {
        // A global value of 85 gives 0.85.
        return grade.global() / 100.0;
    }

    public String getText() {
        return text;
    }

    public int countOfPhrases() {
        return lower.length;
    }

    public int rangeLowerOfPhrase(int index) {
        // An index outside 0..countOfPhrases()-1 throws ArrayIndexOutOfBoundsException.
        return lower[index];
    }

    public int rangeUpperOfPhrase(int index) {
        return upper[index];
    }

    public double gopOfPhrase(int index) {
        return grade.district(index) / 100.0;
    }
}
