/*
 * Collects a support ticket's location, queue, subject, body, category and feedback for
 * serialization to JSON. Each field has only a setter, and fields and setters are declared side by
 * side.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public
class SupportTicket {
/**
 * Unset fields stay null.
 */
@Expose
@SerializedName("location")
private
String location;

public
void setLocation(String location) {
	this.location=location;
}

@Expose
@SerializedName("queue")
private
String queue;

public
void setQueue(String queue) {
	this.queue=queue;
}

@Expose
@SerializedName("subject")
private
String subject;

public
void setSubject(String subject) {
	this.subject=subject;
}

@Expose
@SerializedName("body")
private
String body;

public
void setBody(String body) {
	this.body=body;
}

@Expose
@SerializedName("category")
private
String category;

public
void setCategory(String category) {
	this.category=category;
}

@Expose
@SerializedName("feedback")
private
String feedback;

public
void setFeedback(String feedback) {
	this.feedback=feedback;
}
}
