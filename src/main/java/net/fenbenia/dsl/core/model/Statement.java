/*
 * Forms one node of a code unit's statement tree: a name, a parse rule descriptor, a source range,
 * child statements, flags, modifiers and optional language data. Rule name, model type, subtype
 * and declaration status come from the descriptor, while the specialized type starts as the
 * descriptor's and can be replaced. The range is set after construction, and the methods that use
 * it need it set by then. Conflict detection groups children by model type and specialized type,
 * then reports the overlapping ones whose names differ.
 */
package net.fenbenia.dsl.core.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.TreeMap;

import net.fenbenia.dsl.core.model.builder.Descriptor;
import net.fenbenia.dsl.core.model.builder.ISpecialization;
import net.fenbenia.dsl.core.model.builder.ISpecializedType;
import net.fenbenia.dsl.core.model.builder.SourceRange;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.text.BadLocationException;

/**
 * A named statement of a code unit, made from a parse rule as its {@link Descriptor} describes.
 */
public class Statement implements IStatement {

	private final ICodeUnit unit;
	private final IStatement parent;
	private final String name;
	private final Descriptor desc;
	private final List<IStatement> statements = new ArrayList<>();
	/**
	 * Null until setRange; getOffset, getLength, getSource and compareTo need it set.
	 */
	private SourceRange range;
	/**
	 * Searches and the relatedness test use this field, not the descriptor's value.
	 */
	private ISpecializedType specType;
	private ISpecialization data;
	/**
	 * A bit set tested against MALFORMED, CONFLICTING and the other masks; setFlags replaces all
	 * bits at once.
	 */
	private int flags;
	private int modifiers;

	public Statement(ICodeUnit unit, IStatement parent, String name, Descriptor desc) {
		this.unit = unit;
		this.parent = parent;
		this.name = name;
		this.desc = desc;
		this.specType = desc.getSpecializedType();
	}

	public void setRange(SourceRange range) {
		this.range = range;
	}

	public void setData(ISpecialization data) {
		this.data = data;
	}

	@Override
	public ICodeUnit getCodeUnit() {
		return unit;
	}

	@Override
	public Descriptor getDescriptor() {
		return desc;
	}

	@Override
	public SourceRange getRange() {
		return range;
	}

	@Override
	public int getOffset() {
		return getRange().getOffset();
	}

	@Override
	public int getLength() {
		return getRange().getLength();
	}

	@Override
	public String getSource() throws BadLocationException {
		// Reads from the unit's buffer, so the unit must be open.
		return unit.getDocument().get(getOffset(), getLength());
	}

	@Override
	public boolean canParent(ModelType type) {
		return true;
	}

	@Override
	public IStatement getParent() {
		return parent;
	}

	@Override
	public boolean isAncestor(IStatement stmt) {
		for (IStatement p = stmt.getParent(); p != null; p = p.getParent()) {
			if (p == this) return true;
		}
		return false;
	}

	@Override
	public IStatement getAncestor(ModelType type) {
		for (IStatement p = parent; p != null; p = p.getParent()) {
			if (p.getModelType() == type) return p;
		}
		return null;
	}

	@Override
	public IField getNameField() {
		// Picks the first direct field child whose name equals this statement's name.
		for (IField field : getFields()) {
			if (Objects.equals(name, field.getElementName())) return field;
		}
		return null;
	}

	@Override
	public String getElementName() {
		return name;
	}

	@Override
	public boolean hasData() {
		return data != null;
	}

	@Override
	public ISpecialization getData() {
		return data;
	}

	@Override
	public String getRulename() {
		return desc.getRulename();
	}

	@Override
	public ModelType getModelType() {
		return desc.getModelType();
	}

	@Override
	public ModelType getModelSubtype() {
		return desc.getModelSubtype();
	}

	@Override
	public ISpecializedType getSpecializedType() {
		return specType;
	}

	@Override
	public void setSpecializedType(ISpecializedType specType) {
		this.specType = specType;
	}

	@Override
	public boolean isRelatedTo(IStatement stmt) {
		// Relatedness ignores model type and range; only name and specialized type count.
		return Objects.equals(name, stmt.getElementName())
				&& Objects.equals(specType, stmt.getSpecializedType());
	}

	@Override
	public List<IStatement> getRelatedSiblings() throws ModelException {
		List<IStatement> related = new ArrayList<>();
		// A statement without a parent has no siblings.
		if (parent == null) return related;
		for (IStatement sibling : parent.getStatements()) {
			// The skip is by identity, so an equal but distinct statement still counts as related.
			if (sibling != this && isRelatedTo(sibling)) related.add(sibling);
		}
		return related;
	}

	@Override
	public IPath getStatementPath() {
		// The module adds no segment, so module > a > b gives the path a/b.
		if (getModelType() == ModelType.MODULE) return Path.EMPTY;
		return (parent != null ? parent.getStatementPath() : Path.EMPTY).append(name);
	}

	@Override
	public boolean isDeclaration() {
		return desc.isDeclaration();
	}

	@Override
	public List<IField> getFields() {
		List<IField> fields = new ArrayList<>();
		for (IStatement stmt : statements) {
			if (stmt instanceof IField) fields.add((IField) stmt);
		}
		return fields;
	}

	@Override
	public void addStatement(IStatement stmt) {
		statements.add(stmt);
	}

	@Override
	public void addStatements(List<? extends IStatement> stmts) {
		statements.addAll(stmts);
	}

	@Override
	public List<? extends IStatement> getStatementList() {
		// Both views are copies, so changes to them do not reach the tree.
		return new ArrayList<>(statements);
	}

	@Override
	public IStatement[] getStatements() {
		return statements.toArray(new IStatement[0]);
	}

	@Override
	public List<? extends IStatement> getStatementsOfType(ModelType type) {
		List<IStatement> found = new ArrayList<>();
		for (IStatement stmt : statements) {
			if (stmt.getModelType() == type) found.add(stmt);
		}
		return found;
	}

	@Override
	public int getStatementCount() {
		return statements.size();
	}

	@Override
	public boolean hasStatements() {
		return !statements.isEmpty();
	}

	@Override
	public void removeStatement(IStatement stmt) {
		// List.remove uses equals, so the first equal statement is removed, which may not be the
		// same instance.
		statements.remove(stmt);
	}

	@Override
	public void removeStatements(List<IStatement> stmts) {
		statements.removeAll(stmts);
	}

	@Override
	public void removeStatements() {
		statements.clear();
	}

	@Override
	public void decend(IStatementVisitor gv) throws CoreException {
		// When onEntry returns false the children are skipped, but onExit still runs.
		if (gv.onEntry(this)) {
			for (IStatement stmt : getStatements()) {
				stmt.decend(gv);
			}
		}
		gv.onExit(this);
	}

	@Override
	public void ascend(IStatementVisitor gv) throws CoreException {
		if (gv.onEntry(this) && parent != null) parent.ascend(gv);
		gv.onExit(this);
	}

	@Override
	public boolean hasConflictingStatement(Descriptor desc) {
		return !getConflictingStatements(desc).isEmpty();
	}

	@Override
	public TreeMap<SourceRange, IStatement> getConflictingStatements(Descriptor desc) {
		// Only direct children whose model type and specialized type match the descriptor are
		// compared.
		List<IStatement> matching = new ArrayList<>();
		for (IStatement stmt : statements) {
			if (stmt.getModelType() == desc.getModelType()
					&& Objects.equals(stmt.getSpecializedType(), desc.getSpecializedType())) {
				matching.add(stmt);
			}
		}
		TreeMap<SourceRange, IStatement> conflicts = new TreeMap<>();
		for (IStatement stmt : matching) {
			for (IStatement other : matching) {
				// Each pair is checked both ways, so two overlapping statements with different
				// names both end up in the result.
				if (other != stmt && stmt.getRange().overlaps(other.getRange())
						&& !Objects.equals(stmt.getElementName(), other.getElementName())) {
					// Keyed by range, so conflicting statements with equal ranges keep only the
					// last one put.
					conflicts.put(stmt.getRange(), stmt);
				}
			}
		}
		return conflicts;
	}

	@Override
	public boolean isMalformed() {
		return (flags & MALFORMED) != 0;
	}

	@Override
	public boolean isConflicting() {
		return (flags & CONFLICTING) != 0;
	}

	@Override
	public boolean isReparented() {
		return (flags & REPARENTED) != 0;
	}

	@Override
	public boolean isFragment() {
		return (flags & FRAGMENT) != 0;
	}

	@Override
	public boolean isSynthetic() {
		return (flags & SYNTHETIC) != 0;
	}

	@Override
	public int getFlags() {
		return flags;
	}

	@Override
	public void setFlags(int flags) {
		this.flags = flags;
	}

	@Override
	public int getModifiers() {
		return modifiers;
	}

	@Override
	public void setModifiers(int modifiers) {
		this.modifiers = modifiers;
	}

	@Override
	public int compareTo(IStatement stmt) {
		// Orders by offset, then by length: [2, 3] sorts before [2, 5] and after [1, 9].
		return getRange().compareTo(stmt.getRange());
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Statement)) return false;
		Statement stmt = (Statement) obj;
		// The unit and descriptor are compared by identity, while the name and range are compared
		// by value.
		return unit == stmt.unit && Objects.equals(name, stmt.name) && desc == stmt.desc
				&& Objects.equals(range, stmt.range);
	}

	@Override
	public int hashCode() {
		// Uses only name and range, both of which equals also compares, so equal statements always
		// hash alike.
		return Objects.hash(name, range);
	}

	@Override
	public String toString() {
		return String.format("%s %s", name, getRange());
	}
}
