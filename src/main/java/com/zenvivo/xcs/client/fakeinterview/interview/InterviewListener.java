/*
 * Joins IntervieweeBiz and InterviewView into one type that adds no members of its own.
 */
package com.zenvivo.xcs.client.fakeinterview.interview;

public interface InterviewListener extends IntervieweeBiz, InterviewView {
}
