#!/usr/bin/env bash
# Reads the output of `mvn -Pall compile` on standard input and prints javac's errors per folder, most first,
# then the missing symbols most often named: mvn -o -Pall -Dbuild.dir=target-all compile | bash build/errors.sh
log=$(mktemp)
sed -E "s/\x1b\[[0-9;]*m//g" > "$log"
echo "errors per folder:"
grep -oE '^\[ERROR\] [^ ]*/src/main/java/[^:]+\.java' "$log" | sed -E 's#.*/src/main/java/##; s#/[^/]+\.java$##' | sort | uniq -c | sort -rn
echo "symbols most often missing:"
grep -A1 'cannot find symbol' "$log" | grep -oE 'symbol: +(class|variable|method) [A-Za-z0-9_]+' | sort | uniq -c | sort -rn | head -40
rm -f "$log"
