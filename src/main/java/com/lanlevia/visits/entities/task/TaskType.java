/*
 * Lists the twelve kinds of task, from coded and text to appointment.
 */
package com.lanlevia.visits.entities.task;

public enum TaskType {
    Coded, Text, Form, Image, Signature, Asset, Folio, CodedList, Status, Label, Menu, Appointment
}
