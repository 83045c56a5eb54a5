// Stand-in for Vault's economy API (stubs/): the outcome of a transaction.
package net.milkbowl.vault.economy;

public record EconomyResponse(double amount, double balance, boolean transactionSuccess, String errorMessage) {}
