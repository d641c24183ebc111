/*
 * Checks a transaction before use and throws IllegalArgumentException at the first rule it breaks.
 * Checks run in this order: null, priority, table, field names and values, type, then per-type
 * field rules. A normal return means every check that applies has passed.
 */
package com.lanlevia.syncrouter;

public class TransactionValidator {

	public static void validate(Transaction transaction)
	{
		if ( transaction == null) {
			throw new IllegalArgumentException("transaction" );
		}

		// Priority must be 1, 2 or 3, so 0 or 4 is rejected.
		if ( transaction.getPriority() < 1 || transaction.getPriority() > 3 ) {
			throw new IllegalArgumentException("Transaction Priority should be in range 1-3" );
		}

		if ( transaction.getTable() == null || transaction.getTable().length() == 0 ) {
			throw new IllegalArgumentException("Transaction Table must be specified." );
		}

		// Names and values must each be non-null and non-empty. They must then be of equal size,
		// because they pair by index.
		if ( transaction.getFn() == null || transaction.getFn().size() == 0 ) {
			throw new IllegalArgumentException("Transaction Field Names must be specified." );
		}

		if ( transaction.getFv() == null || transaction.getFv().size() == 0 ) {
			throw new IllegalArgumentException("Transaction Field Values must be specified." );
		}

		if ( transaction.getFn().size() != transaction.getFv().size() ) {
			throw new IllegalArgumentException("The number of Names and Values in the transaction do not match" );
		}

		// The match uses Vector.contains, so it goes by equals and is case-sensitive. A null type
		// is not in the vector and is rejected here, which keeps the later equals calls from
		// running on null.
		if ( !TransactionType.getTypes().contains(transaction.getTxntype()) ) {
			throw new IllegalArgumentException("Invalid Transaction Type "+transaction.getTxntype()+", valid types are " +
					StringUtils.join( TransactionType.getTypes()) );
		}

		// A delete may name at most one field; with the earlier non-empty check, that means
		// exactly one.
		if ( transaction.getTxntype().equals(TransactionType.Delete) ) {
			if ( transaction.getFn().size() > 1 ) {
				throw new IllegalArgumentException( transaction.getTxntype()+" transactions can only specify one field." );
			}
		}

		// An update needs two or more fields, so an update with one field is rejected.
		if ( transaction.getTxntype().equals(TransactionType.Update) ) {
			if ( transaction.getFn().size() < 2 ) {
				throw new IllegalArgumentException( transaction.getTxntype()+" transactions must have at least 2 fields specified" );
			}
		}

		// A blob chunk needs exactly four fields, with "offset" third and "src" fourth; the first
		// two names are not checked. For example, names [a, b, offset, src] pass.
		if ( transaction.getTxntype().equals(TransactionType.BlobChunk) ) {
			if ( transaction.getFn().size() != 4 ) {
				throw new IllegalArgumentException(transaction.getTxntype() + " transactions must have 4 fields specified");
			}
			if ( !transaction.getFn().elementAt(2).equals("offset") ) {
				throw new IllegalArgumentException(transaction.getTxntype() + " transactions must have the third field specified as the offset");
			}
			if ( !transaction.getFn().elementAt(3).equals("src") ) {
				throw new IllegalArgumentException(transaction.getTxntype() + " transactions must have the fourth field specified as the src (Source Transaction)");
			}
		}

		// A blob checksum needs exactly three fields, with "src" third.
		if ( transaction.getTxntype().equals(TransactionType.BlobChecksum) ) {
			if ( transaction.getFn().size() != 3 ) {
				throw new IllegalArgumentException(transaction.getTxntype() + " transactions must have 3 fields specified");
			}
			if ( transaction.getFn().elementAt(1).equals("hash") ) {
				throw new IllegalArgumentException(transaction.getTxntype() + " transactions must have the second field specified as the blob fieldname");
			}
			if ( !transaction.getFn().elementAt(2).equals("src") ) {
				throw new IllegalArgumentException(transaction.getTxntype() + " transactions must have the third field specified as the src (Source Transaction)");
			}
		}
	}

}
