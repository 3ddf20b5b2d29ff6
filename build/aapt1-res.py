#!/usr/bin/env python3
"""Rewrites an AAR's values files, written for aapt2, into what Debian's aapt (aapt1) reads:
<id name=".."/> becomes <item type="id" name=".."/>, an attr named twice in one declare-styleable is kept once, a
framework attr there loses the format that would define it again, and an id that a layout names before it is declared
(@id/x) is declared there (@+id/x)."""
import os, re, sys

def fix(text):
    text = re.sub(r'<id\s+name=', '<item type="id" name=', text)

    def styleable(m):
        seen = set()

        def attr(a):
            name = re.search(r'name="([^"]+)"', a.group(0)).group(1)
            if name in seen:
                return ''
            seen.add(name)
            return re.sub(r'\s+format="[^"]*"', '', a.group(0)) if name.startswith('android:') else a.group(0)
        return re.sub(r'<attr\b[^>]*?(/>|>.*?</attr>)', attr, m.group(0), flags=re.S)
    return re.sub(r'<declare-styleable\b.*?</declare-styleable>', styleable, text, flags=re.S)

for root, _, files in os.walk(sys.argv[1]):
    values = os.path.basename(root).startswith('values')
    for f in files:
        if not f.endswith('.xml'):
            continue
        path = os.path.join(root, f)
        text = open(path, encoding='utf-8').read()
        fixed = fix(text) if values else text.replace('"@id/', '"@+id/')
        if fixed != text:
            open(path, 'w', encoding='utf-8').write(fixed)
