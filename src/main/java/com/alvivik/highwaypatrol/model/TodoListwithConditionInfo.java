/*
 * Describes one to-do item from a filtered list: its id, its date as a string, its type, the
 * assigned user and a correlation id.
 */
package com.alvivik.highwaypatrol.model;

import java.io.Serializable;

public class TodoListwithConditionInfo implements Serializable {

	private String todoCorrelationId;
	private String todoDate;
	private String todoId;
	private TypeInfo todoType;
	private UserInfo todoUser;

	public UserInfo getTodoUser() {
		return todoUser;
	}

	public void setTodoUser(UserInfo todoUser) {
		this.todoUser = todoUser;
	}

	public TypeInfo getTodoType() {
		return todoType;
	}

	public void setTodoType(TypeInfo todoType) {
		this.todoType = todoType;
	}

	public String getTodoId() {
		return todoId;
	}

	public void setTodoId(String todoId) {
		this.todoId = todoId;
	}

	public String getTodoDate() {
		return todoDate;
	}

	public void setTodoDate(String todoDate) {
		this.todoDate = todoDate;
	}

	public String getTodoCorrelationId() {
		return todoCorrelationId;
	}

	public void setTodoCorrelationId(String todoCorrelationId) {
		this.todoCorrelationId = todoCorrelationId;
	}
}
