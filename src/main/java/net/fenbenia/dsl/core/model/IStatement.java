package net.fenbenia.dsl.core.model;

import java.util.List;
import java.util.TreeMap;

import net.fenbenia.dsl.core.model.builder.Descriptor;
import net.fenbenia.dsl.core.model.builder.ISpecialization;
import net.fenbenia.dsl.core.model.builder.ISpecializedType;
import net.fenbenia.dsl.core.model.builder.SourceRange;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.text.BadLocationException;

/**
 * An {@link IStatement} is a structural element within an {@link ICodeUnit}.
 * Statements are arranged in a weak parent-child 'tree' relationship within a
 * code unit. Tree child elements are traversable in a type specific manner:
 * <ul>
 * <li>information/intelligence elements recover {@link net.fenbenia.dsl.core.model}
 * types
 * <li>formatting elements retrieve 'Tree' nodes within the parse tree
 * </ul>
 */
public interface IStatement extends Comparable<IStatement>, ISourcePart {

	/**
	 * Flag bits stored through setFlags and tested by isMalformed, isConflicting, isReparented,
	 * isFragment and isSynthetic. Each flag is a distinct single bit, so flags combine with
	 * bitwise OR. A new flag must take the next unused bit, 0b0010_0000, or it would alias an
	 * existing test.
	 */
	int MALFORMED = 0b0000_0001;
	int CONFLICTING = 0b0000_0010;
	int REPARENTED = 0b0000_0100;
	int FRAGMENT = 0b0000_1000;
	int SYNTHETIC = 0b0001_0000;

	/** Returns the descriptor for this declaration statement. */
	Descriptor getDescriptor();

	/** Returns the source text location range of this element. */
	SourceRange getRange();

	/** Returns the source text offset of this element. */
	int getOffset();

	/** Returns the source text length of this element. */
	int getLength();

	/** Returns the source text from the editor document for this element. */
	String getSource() throws BadLocationException;

	/** Returns whether this model type accepts children of the given type. */
	boolean canParent(ModelType type);

	/** Returns the parent statement or null if none. */
	IStatement getParent();

	/** Reports if this statement is an ancestor of the given statement. */
	boolean isAncestor(IStatement stmt);

	/** Return the nearest ancestor of the specified type or null if none is found. */
	IStatement getAncestor(ModelType type);

	/** Returns the name field of this statement, or <code>null</code>. */
	IField getNameField();

	/**
	 * Returns the name or identifier of this element. <em>May return
	 * <tt>null</tt> </em> if this element has no name.
	 */
	String getElementName();

	/**
	 * Reports whether data has been assigned to this statement.
	 */
	boolean hasData();

	/** Returns the specialized data associated with this element. */
	ISpecialization getData();

	/** Returns the parse rule name of this statement. */
	String getRulename();

	/** Returns the model type of this element. */
	ModelType getModelType();

	/** Returns the model subtype of this element. */
	ModelType getModelSubtype();

	/** Returns the specialized type of this element. */
	ISpecializedType getSpecializedType();

	/** Sets the specialized type of this element. */
	void setSpecializedType(ISpecializedType specType);

	/**
	 * Reports whether this element is related to the given element for the purpose
	 * of content assist proposals. That is, their name and model specialized type
	 * identifiers are equal.
	 */
	boolean isRelatedTo(IStatement stmt);

	/**
	 * Returns all statement siblings that are related to this statement for content
	 * assist.
	 */
	List<IStatement> getRelatedSiblings() throws ModelException;

	/**
	 * Returns the absolute path of names for this statement located
	 * within the code unit. Methods, fields, classes and types for which code unit
	 * returns an empty path.
	 */
	IPath getStatementPath();

	/** Reports whether this statement is a declaration. */
	boolean isDeclaration();

	/**
	 * Returns valid children field statements (variables, etc.) contained by this
	 * element.
	 */
	List<IField> getFields();

	/** Adds a statement to this statement. */
	void addStatement(IStatement stmt);

	/** Adds statements to this statement. */
	void addStatements(List<? extends IStatement> stmts);

	/** Returns a defensive copy of this statement's list of statements. */
	List<? extends IStatement> getStatementList();

	IStatement[] getStatements();

	/** Returns the statements within this containing statement of the given type. */
	List<? extends IStatement> getStatementsOfType(ModelType type);

	/** Returns the number of direct, child statements. */
	int getStatementCount();

	/** Removes the given statement from this statement. */
	void removeStatement(IStatement stmt);

	/** Removes the given statements from this statement. */
	void removeStatements(List<IStatement> stmts);

	/** Removes all child statements from this statement. */
	void removeStatements();

	/**
	 * Iteratively decend the statement goal tree applying the item visitor.
	 *
	 * @param gv the visitor
	 * @throws CoreException
	 */
	public void decend(IStatementVisitor gv) throws CoreException;

	/**
	 * Iteratively traverse the statement goal tree to the root.
	 *
	 * @param gv the visitor
	 * @throws CoreException
	 */
	public void ascend(IStatementVisitor gv) throws CoreException;

	/**
	 * Returns true if this parent Statement's child (having matching {@link ModelType}
	 * and {@link Specialization} suffixes) position range overlaps with the range of any
	 * sibling and the names do not coincide.
	 *
	 * @param desc a descriptor
	 */
	boolean hasConflictingStatement(Descriptor desc);

	/**
	 * Returns any of this parent Statement's child (having matching {@link ModelType}
	 * and {@link Specialization} suffixes) position ranges which overlap with the range
	 * of any sibling and the names do not coincide.
	 *
	 * @param desc the descriptor
	 */
	TreeMap<SourceRange, IStatement> getConflictingStatements(Descriptor desc);

	/** Tests the flags for an exr malformed state. */
	boolean isMalformed();

	/** Tests the flags for an exr conflict state. */
	boolean isConflicting();

	/** Tests the flags for an exr reparented state. */
	boolean isReparented();

	/** Tests the flags for an extract fragment element. */
	boolean isFragment();

	/** Tests the flags for an extract synthetic element. */
	boolean isSynthetic();

	/**
	 * Returns the combined flag bits. For example, MALFORMED | SYNTHETIC gives 0b0001_0001, which
	 * is 17.
	 */
	int getFlags();

	/**
	 * Takes the complete flag word. To add a single bit, pass getFlags() | flag.
	 */
	void setFlags(int flags);

	/**
	 * Modifiers are held apart from the flags, and the flag constants above do not apply to them.
	 */
	int getModifiers();

	void setModifiers(int modifiers);
}
