/*
 * Holds one workout entry as ten String fields, each tied by Gson's SerializedName to a
 * capitalized JSON key. Gson reads and writes these key names instead of the Java field names.
 * Every setter and getter just assigns or returns its field with no checks, so null and empty
 * values pass through unchanged. Ids, seconds and timestamps stay text that callers must parse
 * themselves.
 */
package app.dialogs;

import com.google.gson.annotations.SerializedName;

public final class WorkoutRecord
{
    /**
     * The annotation string, not the field name, sets the JSON key. Renaming workoutId leaves the
     * mapping intact, but editing "WorkoutID" changes which key is read and written.
     */
    @SerializedName("WorkoutID")
    private String workoutId;
    @SerializedName("Name")
    private String name;
    @SerializedName("Description")
    private String description;
    @SerializedName("Image")
    private String image;
    @SerializedName("TypeID")
    private String typeId;
    @SerializedName("Modification")
    private String modification;
    /**
     * Kept as text like the other fields, so a caller that needs 30 as a number must parse the
     * string first.
     */
    @SerializedName("Second")
    private String second;
    /**
     * Has a getter but no setter, so only code that writes the field directly, such as the SerializedName
     * binding, can fill it; otherwise it stays null.
     */
    @SerializedName("TimeStamp")
    private String timeStamp;
    @SerializedName("FitnessActivities")
    private String fitnessActivities;
    @SerializedName("About")
    private String about;

    public final void setWorkoutId(final String workoutId) { this.workoutId = workoutId; }
    public final String getWorkoutId () { return workoutId; }

    public final void setName(final String name) { this.name = name; }
    public final String getName() { return name; }

    public final void setDescription(final String description) { this.description = description; }
    public final String getDescription() { return description; }

    public final void setImage(final String image) { this.image = image; }
    public final String getImage() { return image; }

    public final void setTypeId(final String typeId) { this.typeId = typeId; }
    public final String getTypeId() { return typeId; }

    public final void setModification(final String modification) { this.modification = modification; }
    public final String getModification() { return modification; }

    public final void setSecond(final String second) { this.second = second; }
    public final String getSecond() { return second; }

    public final String getTimeStamp() { return timeStamp; }

    public final void setFitnessActivities(final String fitnessActivities)
    { this.fitnessActivities = fitnessActivities; }
    public final String getFitnessActivities() { return fitnessActivities; }

    public final void setAbout(final String about) { this.about = about; }
    public final String getAbout() { return about; }

}
