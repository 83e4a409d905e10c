/*
 * Checks how a field finds its declaring field: a declaration answers itself, a reference takes
 * the nearest declaration of its name in enclosing scopes, and a field whose specialized type
 * differs finds none.
 */
package net.fenbenia.dsl.core.model;

import static org.junit.jupiter.api.Assertions.*;

import net.fenbenia.dsl.core.model.builder.Descriptor;
import net.fenbenia.dsl.core.model.builder.ISpecializedType;

import org.junit.jupiter.api.Test;

class FieldTest extends ModelFixture {

	@Test
	void referenceFindsItsDeclaration() {
		assertSame(x, xInR.getDeclaring());
		assertSame(x, xInY.getDeclaring());
	}

	@Test
	void declaringRules() {
		assertSame(x, x.getDeclaring());
		// A declaration of x inside r hides the module's x from both references below r.
		Field local = add(r, new Field(unit, r, "x", DECL, at("r {"), 0));
		assertSame(local, xInR.getDeclaring());
		assertSame(local, xInY.getDeclaring());
		Field nowhere = add(r, new Field(unit, r, "q", REF, at("r"), 0));
		assertNull(nowhere.getDeclaring());
		// local is removed first, so only the module's x is left as a candidate for the check
		// below.
		r.removeStatement(local);
		Descriptor otherRef = new Descriptor("ref", ModelType.FIELD, null, new ISpecializedType() {}, false);
		Field other = add(r, new Field(unit, r, "x", otherRef, at("r"), 0));
		// otherRef has a specialized type other than VAR, so the module's x does not match it.
		assertNull(other.getDeclaring());
	}
}
