/*
 * Five callbacks that take no arguments and return nothing; an implementer must define every one.
 */
package app.core;

public interface PulseListener {

    void onEleventhDifficulty();

    void onNinthDifficulty();

    void onOnePulseTenChanges();

    void onOrganDiseaseKnowledge();

    void onTenthDifficulty();
}
