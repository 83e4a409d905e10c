/*
 * Checks the events that reconciling a unit sends to model listeners. reconcile makes an edit and
 * calls makeConsistent, then returns the first recorded event or null. The event status holds one
 * child per language, and a child is ERROR when its parse record has no tree or has syntax errors.
 * The tests also cover the regions an edit reports, removing a listener and event type names.
 */
package net.fenbenia.dsl.core.model;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import net.fenbenia.dsl.core.parser.DslParseRecord;

import org.antlr.v4.runtime.CommonToken;
import org.antlr.v4.runtime.ParserRuleContext;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.text.Region;
import org.eclipse.text.edits.ReplaceEdit;
import org.junit.jupiter.api.Test;

class ModelEventTest extends ModelFixture {

	/**
	 * Filled by Recorder and cleared by each reconcile call.
	 */
	final List<ModelEvent> events = new ArrayList<>();

	class Recorder implements IModelChangedListener {
		@Override
		public void modelChanged(ModelEvent event) {
			events.add(event);
		}
	}

	ModelEvent reconcile() throws ModelException {
		events.clear();
		unit.applyTextEdit(new ReplaceEdit(0, 1, "abc"), null);
		unit.makeConsistent(null);
		// Returns null when no listener was called, as after removal.
		return events.isEmpty() ? null : events.get(0);
	}

	@Test
	void listenerReceivesModelUpdated() throws ModelException {
		core.getModelManager().addModelChangedListener(new Recorder());
		unit.getParseRecord("main").setTree(new ParserRuleContext());
		unit.getParseRecord("expr").setTree(new ParserRuleContext());
		ModelEvent event = reconcile();
		assertEquals(ModelEvent.MODEL_UPDATED, event.getType());
		assertSame(unit, event.getSource());
		assertEquals(IStatus.OK, event.status.getSeverity());
		// The edit replaced one character at 0 with "abc", so "main" reports the region (0, 3).
		assertEquals(List.of(new Region(0, 3)), event.getRegions().get("main"));
		assertTrue(unit.isConsistent());
		assertEquals("MODEL UPDATED 'unit.dsl'", event.toString());
	}

	@Test
	void statusRules() throws ModelException {
		Recorder recorder = new Recorder();
		core.getModelManager().addModelChangedListener(recorder);
		// The default record is "main", the first language, and its child status comes first.
		DslParseRecord main = unit.getDefaultParseRecord();
		main.setTree(new ParserRuleContext());
		IStatus status = reconcile().status;
		IStatus[] children = status.getChildren();
		// "expr" has no tree yet, so its child, and so the whole status, is ERROR.
		assertEquals(IStatus.ERROR, status.getSeverity());
		assertEquals("main", children[0].getMessage());
		assertEquals(IStatus.OK, children[0].getSeverity());
		assertEquals(IStatus.ERROR, children[1].getSeverity());

		unit.getParseRecord("expr").setTree(new ParserRuleContext());
		assertEquals(IStatus.OK, reconcile().status.getSeverity());
		CommonToken bad = new CommonToken(1, "rule");
		bad.setStartIndex(6);
		bad.setStopIndex(9);
		// A syntax error raises main's error count, so main's child turns ERROR even though it has
		// a tree.
		main.syntaxError(null, bad, 2, 0, "no viable alternative", null);
		assertEquals(IStatus.ERROR, reconcile().status.getChildren()[0].getSeverity());
		assertEquals(6, unit.getProblems().get(IMarker.SEVERITY_ERROR).get(0).getOffset());
		// Unknown language names all share a single record.
		assertSame(unit.getParseRecord("none"), unit.getParseRecord("unknown"));

		unit.makeConsistent(null);
		// makeConsistent on a unit that is already consistent sends no event, so the count stays
		// 1.
		assertEquals(1, events.size());
		core.getModelManager().removeModelChangedListener(recorder);
		assertNull(reconcile());
	}

	@Test
	void names() {
		assertEquals("BUILD COMPLETE", ModelEvent.name(ModelEvent.BUILD_COMPLETE));
		assertEquals("RECONCILE START", ModelEvent.name(ModelEvent.RECONCILE_START));
		// Code 3 has no name and maps to "<UNKNOWN>".
		assertEquals("<UNKNOWN>", ModelEvent.name(3));
		// A listener's default name is its simple class name.
		assertEquals("Recorder", new Recorder().name());
	}
}
